// Stand-in for MaterialIntroView's listener interface (the library is not served here).
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
