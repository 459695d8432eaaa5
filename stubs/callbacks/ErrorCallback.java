// Stand-in for the feedback SDK's error callback type (the SDK's own classes are not in the tree and no
// registry serves them). Oblanor only stores it and hands it to OblanorWeb.
package callbacks;

public interface ErrorCallback {
}
