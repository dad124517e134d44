package com.zomato.android.zmediakit.photos.photos.model;

import com.zomato.ui.atomiclib.data.image.AnimationData;
import com.zomato.ui.atomiclib.data.text.TextData;
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData;

import java.io.Serializable;

/**
 * A picked or captured photo, known by its URI. It is a tile of the media grid (type 1) and a row item
 * of the feedback photo row, which also shows its upload state.
 */
public class Photo implements CustomMediaData, UniversalRvData, Serializable {
    private String imageUri;
    private boolean selected;
    private Boolean setUploadProgressAnimation;
    private AnimationData loadingData;
    private UploadStatus uploadStatus;
    private TextData retryData;
    private boolean hideCrossButton;
    private Float alpha;

    public Photo(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public int getType() {
        return 1;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Boolean getSetUploadProgressAnimation() {
        return setUploadProgressAnimation;
    }

    public AnimationData getLoadingData() {
        return loadingData;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public TextData getRetryData() {
        return retryData;
    }

    public boolean shouldHideCrossButton() {
        return hideCrossButton;
    }

    public Float getAlpha() {
        return alpha;
    }
}
