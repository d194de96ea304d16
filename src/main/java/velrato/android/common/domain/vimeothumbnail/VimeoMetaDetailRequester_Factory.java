/*
 * Each get() builds a new meta-detail requester, an HttpRequester subclass, and sets its inherited
 * client to a fresh inner Client bound to it.
 */
package velrato.android.common.domain.vimeothumbnail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import velrato.android.common.data.http.HttpRequester;

@DaggerGenerated
public final class VimeoMetaDetailRequester_Factory implements Factory {
  @Override
  public Object get() {
    HttpRequester instance = new VimeoMetaDetailRequester();
    instance.client = instance.new Client();
    return instance;
  }

  public static final class InstanceHolder {
  }
}
