/*
 * Opens a screen dialog whose first screen is the bookmark edit list, given this dialog.
 */
package jp.co.velralio.isdk.browser;

import jp.co.velralio.isdk.browser.screen.BookMarkEditListScreen;
import jp.co.velralio.isdk.browser.screen.Screen;

public class BookMarkEditScreenDialog extends ScreenDialog {
    @Override
    Screen getFirstScreen() {
        return new BookMarkEditListScreen(this);
    }
}
