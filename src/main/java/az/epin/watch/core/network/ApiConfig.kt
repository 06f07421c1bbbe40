/*
 * Holds the REST API base address and the CDN host as compile-time string constants.
 */
package az.epin.watch.core.network

object ApiConfig {
    const val BASE_URL = "https://rest.streaming.example/api/"
    const val CDN_URL = "https://cdn.streaming.example"
}
