/*
 * Stacks two image views in a RelativeLayout, a screen image placed by caller-supplied layout
 * params and a folder icon pinned to the bottom-left corner. Only the third constructor creates
 * these views; the attribute-based constructors leave both null, so the setters and getScreenImage
 * need an instance built the third way. Callers fill both images with setBitmap, then adjust the
 * horizontal padding of the screen image and the left offset of the folder icon.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FolderOpenView extends RelativeLayout {

    private ImageView screenImage;
    private ImageView folderImage;
    
    public FolderOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FolderOpenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public FolderOpenView(Context context, RelativeLayout.LayoutParams screenImageParam) {
        super(context);
        LayoutParams layoutParams;
        
        screenImage = new ImageView(context);
        // MATRIX draws the bitmap through the view's image matrix, which callers can drive through
        // getScreenImage.
        screenImage.setScaleType(ImageView.ScaleType.MATRIX);
        addView(screenImage, screenImageParam);
        
        folderImage = new ImageView(context);
        // FIT_XY stretches the icon to the view's bounds, ignoring its aspect ratio.
        folderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        addView(folderImage, layoutParams);
    }

    public void setBitmap(Bitmap frontBitmap, Bitmap folderIcon) {
        screenImage.setImageBitmap(frontBitmap);
        folderImage.setImageBitmap(folderIcon);
    }
    
    public void  setScreenImagePadding(int paddingX){
        // Sets the same padding on the left and right while keeping the current top and bottom
        // padding.
        screenImage.setPadding(paddingX, screenImage.getPaddingTop(), paddingX, screenImage.getPaddingBottom());
    }
    
    public ImageView getScreenImage(){
        return screenImage;
    }
    
    public void setFolderPosition(int left){
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) folderImage.getLayoutParams();
        // Only the existing params object is changed, so the new margin takes effect at the next
        // layout pass, measured from the parent's left edge because of ALIGN_PARENT_LEFT.
        layoutParams.leftMargin = left;
    }
}
