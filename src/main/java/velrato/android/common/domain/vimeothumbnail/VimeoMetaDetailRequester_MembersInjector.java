/*
 * Casts the object to the meta-detail requester, so any other type throws ClassCastException, then
 * sets its inherited client to a new inner Client.
 */
package velrato.android.common.domain.vimeothumbnail;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

import velrato.android.common.data.http.HttpRequester;

@DaggerGenerated
public final class VimeoMetaDetailRequester_MembersInjector
    implements MembersInjector {
  @Override
  public void injectMembers(Object o) {
    HttpRequester instance = (VimeoMetaDetailRequester) o;
    instance.client = instance.new Client();
  }
}
