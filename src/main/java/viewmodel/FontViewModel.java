package viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.concurrent.AppExecutors;
import app.fonts.state.FontState;
import app.fonts.ui.FontDownloader;
import app.fonts.ui.FontListLoader;
import app.fonts.ui.FontPreferences;
import app.fonts.ui.FontUtils;
import uistate.RemoteFontState;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the font picker's pages: the checked language, the remote font list and downloads.
 */
public class FontViewModel extends ViewModel {

    public final MutableLiveData<Language> language = new MutableLiveData<>();
    /**
     * true while a remote list loads.
     */
    public final MutableLiveData<Boolean> languageLoading = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> favoritesChanged = new MutableLiveData<>(false);

    /**
     * Asks the font service for its fonts of one subset (every font for ALL). Each call returns a
     * new LiveData: Loading, then Success or Error.
     */
    public LiveData<RemoteFontState> loadRemoteFonts(Language language) {
        MutableLiveData<RemoteFontState> state = new MutableLiveData<>(new RemoteFontState.Loading());
        languageLoading.setValue(true);
        AppExecutors.getInstance().getScheduledExecutor().submit(() -> {
            try {
                String textURL = Fontsource.API_BASE + "/fonts";
                if (!language.equals(Language.ALL)) {
                    textURL += "?subsets=" + language.subsets;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(textURL).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
                }
                String json = FontListLoader.readStream(connection.getInputStream());
                List<Fontsource> fonts = new Gson().fromJson(json, new TypeToken<ArrayList<Fontsource>>() {}.getType());
                state.postValue(new RemoteFontState.Success(fonts));
            } catch (Exception e) {
                state.postValue(new RemoteFontState.Error(e.getMessage()));
            }
            languageLoading.postValue(false);
        });
        return state;
    }

    /**
     * A font already downloaded and registered is Loaded at once; any other is downloaded by its
     * own FontDownloader, so each row gets only its own states.
     */
    public LiveData<FontState> prepareFont(Context context, Fontsource source, Language language) {
        File file = FontUtils.getFontFile(context, source);
        if (new FontPreferences(context).hasFont(source) && file.exists()) {
            return new MutableLiveData<>(new FontState.Loaded(file));
        }
        return new FontDownloader().startDownload(context, source, language);
    }
}
