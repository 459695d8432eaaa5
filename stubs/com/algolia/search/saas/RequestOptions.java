// Stand-in for the Algolia Android client v3 (not served by any registry here): only named by
// Index.searchSync's signature; the app passes null, so it holds nothing.
package com.algolia.search.saas;

public class RequestOptions {
}
