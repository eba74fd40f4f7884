/*
 * Stand-in for the image cropper library's CropImageView, which is not available here. It holds
 * only the Guidelines enum the app passes to CropImage.ActivityBuilder.setGuidelines.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
