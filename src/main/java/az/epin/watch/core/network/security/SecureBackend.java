package az.epin.watch.core.network.security;

import java.util.Map;

/**
 * Key-value storage whose values are the strings SecureValueCodec encodes.
 */
public interface SecureBackend {
  public Map<String, String> readAll();

  public void write(String key, String value);
}
