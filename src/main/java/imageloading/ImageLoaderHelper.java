/*
 * Starts a thumbnail load of the given path at the given quality. It then sets centre cropping and
 * the error drawable on the same builder and returns it, so the caller can continue with it.
 */
package imageloading;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder;
import velrato.android.common.presentation.image.loader.ImageQualityPath;

public final class ImageLoaderHelper {

    public static ImageLoaderBuilder buildLoader(ImageLoader imageLoader, String string, ImageQualityPath imageQualityPath, int errorRes) {
        ImageLoaderBuilder requestBuilder = imageLoader.loadThumbnail(string, imageQualityPath);
        requestBuilder.centerCrop();
        requestBuilder.errorResource(errorRes);
        return requestBuilder;
    }
}
