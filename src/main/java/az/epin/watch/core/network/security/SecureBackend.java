package az.epin.watch.core.network.security;

import java.util.Map;

/**
 * Key-value storage whose values are Base64 strings.
 */
public interface SecureBackend {
  public Map<String, String> readAll();

  public void write(String key, String base64);
}
