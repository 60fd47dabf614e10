/*
 * CheckVersion passes a version string and listener to MainInterator, and ResultCheckVersion
 * forwards a version string to MainView.CheckVersion. The presenter keeps only references to the
 * context, view and interactor it was built with.
 */
package japanese.free.english.dictionary.presenter;

import android.content.Context;

import japanese.free.english.dictionary.model.LoadCallBackListenerOut;
import japanese.free.english.dictionary.model.MainInterator;
import japanese.free.english.dictionary.view.main.MainView;

public class MainPresenter {

    private Context context;
    private MainView mainView;
    private MainInterator mainInterator;

    public MainPresenter(MainView mainView, Context context) {
        this.mainView = mainView;
        this.context = context;
        this.mainInterator = new MainInterator(context);
    }

    public void CheckVersion(String version, LoadCallBackListenerOut<String> listenerOut) {
        mainInterator.CheckVersion(version, listenerOut);
    }

    public void ResultCheckVersion(String version) {
        mainView.CheckVersion(version);
    }
}
