/*
 * Gives an existing HttpRequester a new inner Client; an object of any other type throws
 * ClassCastException.
 */
package velrato.android.common.data.http;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class HttpRequester_MembersInjector implements MembersInjector {
  @Override
  public void injectMembers(Object o) {
    HttpRequester instance = (HttpRequester) o;
    instance.client = instance.new Client();
  }
}
