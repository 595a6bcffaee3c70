/*
 * Downloads one font file from the Fontsource API and reports progress through a LiveData of
 * FontState. startDownload submits a FontDownloadTask to the shared scheduled executor and hands
 * back the same liveData field each time, so every caller observes every download. The task
 * fetches the weight-400 normal TTF into the path given by FontUtils.getFontFile, appends an entry
 * for it to the fonts.json beside that file, and records it through FontPreferences. It posts
 * Loading first, then exactly one of Loaded or Error.
 */
package app.fonts.ui;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontFile;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.concurrent.AppExecutors;
import app.editor.fragments.AppStrings;
import app.fonts.state.FontState;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FontDownloader {

    /**
     * Shared by all downloads: a later download's states replace an earlier one's for any
     * observer.
     */
    private final MutableLiveData<FontState> liveData = new MutableLiveData<>();

    private FontDownloadTask downloadTask;

    private static void cancelFuture(Future f) {
        f.cancel(true);
    }

    /**
     * Returns at once; the download runs on the executor and its result arrives only through the
     * returned LiveData.
     */
    public MutableLiveData<FontState> startDownload(Context context,
                                                    Fontsource fontsource,
                                                    Language language) {
        if (downloadTask != null) {
            downloadTask = null;
        }
        downloadTask = new FontDownloadTask(context, fontsource, language);
        // If the task has already finished when the 10-second cancel fires, cancel has no effect
        // and any state already posted stays.
        Future f = AppExecutors.getInstance().getScheduledExecutor().submit(downloadTask);
        // cancel the download if it is still running after 10 seconds
        AppExecutors.getInstance().getScheduledExecutor().schedule(() -> {
            cancelFuture(f);
        }, 10000L, TimeUnit.MILLISECONDS);
        return liveData;
    }

    private class FontDownloadTask implements Runnable {

        private final Fontsource fontsource;
        private final Context context;
        private final Language language;

        public FontDownloadTask(Context context, Fontsource fontsource, Language language) {
            this.fontsource = fontsource;
            this.context = context;
            this.language = language;
        }

        @Override
        public void run() {
            // Loading carries the family name so the UI can show which font is being fetched.
            liveData.postValue(new FontState.Loading(fontsource.getFamily()));
            try {
                // A subset string holding a comma means several subsets were selected, so the
                // font's own first subset is used instead; for example "latin,cyrillic" with font
                // subsets ["cyrillic", "latin"] gives "cyrillic".
                String lang = language.subsets;
                if (lang.contains(",")) {
                    lang = fontsource.getSubsets().get(0);
                }
                // For example id "roboto" and subset "latin" give API_BASE +
                // "/fonts/roboto/latin-400-normal.ttf".
                String textURL = String.format(Fontsource.API_BASE + "/fonts/%s/%s-400-normal.ttf", fontsource.getId(), lang);
                URL url = new URL(textURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // Only the status is taken from this connection; the body is read further down
                // through url.openStream().
                final int responseCode = connection.getResponseCode();
                if(responseCode != HttpURLConnection.HTTP_OK) {
                    // The message is the HTTP_ERROR string, the numeric code, the
                    // HTTP_MESSAGE_LABEL string and the server's reason phrase, joined with no
                    // added spaces.
                    liveData.postValue(new FontState.Error(context.getString(AppStrings.HTTP_ERROR) + responseCode+context.getString(AppStrings.HTTP_MESSAGE_LABEL)+ connection.getResponseMessage()));
                    return;
                }
                System.out.println("DownloadFontRunnable.run: textURL " + textURL);
                File outFile = FontUtils.getFontFile(context, fontsource);

                // The parent directory is created on first download so the FileOutputStream below
                // can open the file.
                if (!outFile.exists() && outFile.getParentFile() != null) {
                    outFile.getParentFile().mkdirs();
                }

                // The body is copied in 4 KB chunks into the font file; both streams are closed
                // on failure too.
                try (DataInputStream dataInputStream = new DataInputStream(url.openStream());
                     DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(outFile))) {
                    byte[] buffer = new byte[4096];

                    int bytesRead;
                    while ((bytesRead = dataInputStream.read(buffer)) != -1) {
                        dataOutputStream.write(buffer, 0, bytesRead);
                    }
                    dataOutputStream.flush();
                }

                if(outFile.getParentFile() != null) {

                    // fonts.json must already exist beside the font: if it is missing,
                    // FileInputStream throws, the catch posts an Error even though the font file
                    // has been written, and saveFontFile is not reached.
                    File externalJson = new File(outFile.getParentFile().getAbsolutePath() + "/fonts.json");
                    String json = FontListLoader.readStream(new FileInputStream(externalJson));

                    FontFile newFontFile = new FontFile();
                    newFontFile.setName(outFile.getName());
                    newFontFile.setLanguage(fontsource.getSubsets());
                    newFontFile.setExternal(true);
                    newFontFile.setPath(outFile.getAbsolutePath());

                    Type listType = new TypeToken<ArrayList<FontFile>>() {  }.getType();
                    List<FontFile> scanned = new Gson().fromJson(json, listType);

                    // Appended without a duplicate check: a font recorded by saveFontFile below is
                    // not downloaded again, so each download adds its one entry.
                    scanned.add(newFontFile);
                    String externalJsonText = new GsonBuilder()
                            .setPrettyPrinting()
                            .create()
                            .toJson(scanned);

                    // Opened with append false, so the whole list, new entry included, replaces
                    // the old contents.
                    BufferedWriter externalWriter = new BufferedWriter(new FileWriter(externalJson, false));
                    externalWriter.append(externalJsonText);
                    externalWriter.newLine();
                    externalWriter.close();
                    System.out.println("DownloadFontRunnable.run externalJson " + externalJsonText);
                }

                // Recorded in preferences only after the file and fonts.json are both written; any
                // exception above skips this step and Loaded.
                new FontPreferences(context).saveFontFile(fontsource, outFile);
                liveData.postValue(new FontState.Loaded(outFile));
            } catch (Exception e) {
                // Every failure, including I/O, JSON and missing-file errors, ends as one Error
                // state carrying the exception message.
                liveData.postValue(new FontState.Error(context.getString(AppStrings.DOWNLOAD_ERROR) + e.getMessage()));
                e.printStackTrace();
            }
        }
    }

}
