/*
 * Builds a popup with a title above a horizontally scrolling row of thumbnails, one per
 * TattooLayer; tapping a thumbnail passes that layer to EditionActivity.editLayerAsync.
 * createPopup must run before show, because show reads the popup's width and height. Text layers
 * show a fixed icon at a smaller size, other layers their preview bitmap. The width comes from the
 * number of layers, the measured scroll content and a maximum set by the caller.
 */
package br.com.jalsavex.photo.tattoosimulator.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.R;
import app.colorpicker.DensityUtils;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

import java.util.List;

/**
 * Horizontal strip of layer thumbnails in a PopupWindow; tapping one passes its layer to
 * EditionActivity.editLayerAsync.
 */
public class PopupLayers
{
    /**
     * Fixed popup height in dp, also passed as the height when measuring the scroll view.
     */
    private static final int POPUP_HEIGHT_DP = 95;
    private static final int IMAGE_WIDTH_DP = 60;
    private static final int IMAGE_HEIGHT_DP = 60;
    private static final int IMAGE_LEFT_RIGHT_MARGIN_DP = 10;
    
    /**
     * Side length used for text layers, which show a fixed drawable instead of a preview bitmap.
     */
    private static final int TEXT_IMAGE_SIZE_DP = 40;
    
    private PopupWindow popup;
    private int lastX;
    private int lastY;
    private boolean movingPopup = false;

	public boolean isMovingPopup()
	{
		return movingPopup;
	}
	
	/**
	 * False before createPopup and after closeAndDestroy, because popup is null then.
	 */
	public boolean isShowing()
	{
		if (popup == null)
			return false;
		
		return popup.isShowing();
	}

	
    /**
     * Sizes and margins are converted from dp to pixels and truncated to int; each thumbnail gets
     * a left margin, no right margin, and 5 dp above and below.
     */
    private View generateLayer(final EditionActivity c, final TattooLayer layer)
    {
    	ImageView imageView = new ImageView(c);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        int w = (int) DensityUtils.dpToFloat(c.getResources(), IMAGE_WIDTH_DP);
        int h = (int) DensityUtils.dpToFloat(c.getResources(), IMAGE_HEIGHT_DP);

        // This replaces the FIT_CENTER set above, so the image is stretched to fill the box
        // instead of keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        int verticalMargin = (int) DensityUtils.dpToFloat(c.getResources(), 5);
        
        
        if (layer.getType() == TattooLayer.LayerType.TEXT)
        {
        	imageView.setImageResource(R.drawable.v2_texto);
        	

            w = (int) DensityUtils.dpToFloat(c.getResources(), TEXT_IMAGE_SIZE_DP);
            h = (int) DensityUtils.dpToFloat(c.getResources(), TEXT_IMAGE_SIZE_DP);
        }
        else
        {
            imageView.setImageBitmap(layer.getPreviewBitmap());
        }

        
        LinearLayout.LayoutParams lpSrc = new LinearLayout.LayoutParams(w, h);
        
        int leftMargin = (int) DensityUtils.dpToFloat(c.getResources(), IMAGE_LEFT_RIGHT_MARGIN_DP);
        lpSrc.leftMargin = leftMargin;
        lpSrc.bottomMargin = verticalMargin;
        lpSrc.topMargin = verticalMargin;

        imageView.setLayoutParams(lpSrc);
        
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				System.out.println("PopupLayers.generateLayer(...).new OnClickListener() {...}.onClick() SELECIONOU TATTOO" + layer);
				// The listener keeps this thumbnail's own layer, so each tap edits the matching
				// layer.
				c.editLayerAsync(layer);
			}
		});
        
        return imageView;
    }

    /**
     * Minimum popup width: one margin per layer, or 110 dp if larger. Example at density 2: margin
     * 20 px, 3 layers gives 60 px, less than 220 px, so 220 is returned.
     */
    private int getLarguraPopup(Context c, int num)
    {
    	int marg = (int) DensityUtils.dpToFloat(c.getResources(), IMAGE_LEFT_RIGHT_MARGIN_DP);
    	
    	return Math.max(marg * num, DensityUtils.dpToPx(c.getResources(), 110));
    }
    
    private int getDp(Resources resources, int valueDps)
    {
        return (int) DensityUtils.dpToFloat(resources, valueDps);
    }

	/**
	 * Works when no popup exists; after it, isShowing is false and show needs a new createPopup.
	 */
	public void closeAndDestroy()
	{
        if (popup != null && popup.isShowing())
		{
			popup.dismiss();
		}
        
		popup = null;
	}
    
    /**
     * Replaces any earlier popup reference without dismissing it. The popup is not focusable but
     * accepts touches, including touches outside it.
     */
    public PopupWindow createPopup(int maxWidth, final EditionActivity c, Resources resources, final List<TattooLayer> tats)
    {
        final LinearLayout holder = new LinearLayout(c);
        holder.setOrientation(LinearLayout.HORIZONTAL);
        holder.setBackgroundResource(R.color.colorPrimary);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.setLayoutParams(lp);
        holder.setGravity(Gravity.CENTER);


        HorizontalScrollView scroll = (HorizontalScrollView) HorizontalScrollView.inflate(c,
                R.layout.new_scroll_template, null);
        
        scroll.addView(holder);
        
        
        LinearLayout mainContainer = new LinearLayout(c);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        
          mainContainer.setBackgroundResource(R.color.colorPrimaryDark);


        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainContainer.setLayoutParams(lp2);
        mainContainer.setGravity(Gravity.CENTER);
        
        TextView txtTitle = new TextView(c);
        txtTitle.setText(R.string.select_tattoo);
        
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        txtTitle.setLayoutParams(lpTitle);
        txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        txtTitle.setTextSize(13f);
        txtTitle.setTextColor(ContextCompat.getColor(c, R.color.textColorPrimary));
        
 
        mainContainer.addView(txtTitle);
        mainContainer.addView(scroll);

        popup = new PopupWindow(c);
        popup.setContentView(mainContainer);

        // The layer count sets only the minimum width; an empty list gives the 110 dp minimum.
        final int sz = tats.size();
        
        
        int imgPixelSize = (int) DensityUtils.dpToFloat(c.getResources(), 7);
        
        for (TattooLayer tat : tats)
        {
            holder.addView(generateLayer(c, tat));
        }

        
        int largura = getLarguraPopup(c,sz);

        // The raw pixel counts are passed as measure specs; with no mode bits set they count as
        // UNSPECIFIED, so the measured width is the natural width of all thumbnails.
        scroll.measure(largura, getDp(resources, POPUP_HEIGHT_DP));
        int measuredWidth = scroll.getMeasuredWidth();

        // One extra margin adds space after the last thumbnail, which has only a left margin.
        // Example: measured 240 px, margin 20 px, minimum 220 gives 260; with maxWidth 200 the
        // popup is 200 wide and the row scrolls.
        int width = Math.max(largura, measuredWidth + getDp(resources, IMAGE_LEFT_RIGHT_MARGIN_DP));

        popup.setWidth(Math.min(width, maxWidth));
        popup.setHeight(getDp(resources, POPUP_HEIGHT_DP));
        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);

        return popup;
    }



    /**
     * Centers the popup in the parent using the size set in createPopup; integer division rounds
     * the position down.
     */
    public void show(View parent, Integer parentWidth, Integer parentheight, float posX, float posY)
    {
        lastX = (parentWidth - popup.getWidth()) / 2;
        lastY = (parentheight / 2) - (popup.getHeight() / 2);
        
        System.out.println("PopupLayers.show() popup vai para : " + lastX + "," + lastY + " ; " + popup.getWidth() + " x " + popup.getHeight());

        // A popup taller than the parent gives a negative y, so posY is used instead. Example:
        // parent 100 px, popup 190 px gives 50 - 95 = -45.
        if (lastY < 0)
        {
            lastY = (int) posY; 
            System.out.println("PopupLayers.show() voltou y para 0");
        }
        
        // With NO_GRAVITY, lastX and lastY are offsets from the top-left corner of the parent's
        // window.
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, lastX, lastY);
    }

}
