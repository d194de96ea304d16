/*
 * Factory whose get() builds a new HttpRequester each time and sets its client to a fresh inner
 * Client bound to that instance.
 */
package velrato.android.common.data.http;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class HttpRequester_Factory implements Factory {
  @Override
  public Object get() {
    HttpRequester instance = new HttpRequester();
    instance.client = instance.new Client();
    return instance;
  }

  public static final class InstanceHolder {
  }
}
