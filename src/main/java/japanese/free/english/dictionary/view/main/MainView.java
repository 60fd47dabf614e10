/*
 * Declares one callback, CheckVersion, that receives a version as a String.
 */
package japanese.free.english.dictionary.view.main;

public interface MainView {
    void CheckVersion(String version);
}
