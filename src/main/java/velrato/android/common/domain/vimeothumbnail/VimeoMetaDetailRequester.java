package velrato.android.common.domain.vimeothumbnail;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

import rx.Observable;
import velrato.android.common.data.http.HttpRequester;

/**
 * Reads the title and thumbnail of a hosted video from the oEmbed description its host serves.
 */
public class VimeoMetaDetailRequester extends HttpRequester {

    @Inject
    public VimeoMetaDetailRequester() {
    }

    /**
     * @param metaDataUrl the address of the video's oEmbed description (JSON)
     * @param videoUrl    the address the video plays from, handed on with the result
     */
    public Observable<VimeoMetaData> getMetaData(final String metaDataUrl, final String videoUrl) {
        return get(metaDataUrl).map(body -> {
            try {
                JSONObject json = new JSONObject(body);
                return new VimeoMetaData(videoUrl, json.optString("title"), json.optString("thumbnail_url"));
            } catch (JSONException e) {
                throw new IllegalStateException("No video description at " + metaDataUrl, e);
            }
        });
    }

    public static class VimeoMetaData {
        public final String videoUrl;
        public final String title;
        public final String thumbnailUrl;

        public VimeoMetaData(String videoUrl, String title, String thumbnailUrl) {
            this.videoUrl = videoUrl;
            this.title = title;
            this.thumbnailUrl = thumbnailUrl;
        }
    }
}
