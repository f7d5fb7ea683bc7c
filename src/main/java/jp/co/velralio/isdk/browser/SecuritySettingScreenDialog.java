/*
 * A screen dialog that opens on the security setting list, with this dialog passed to that screen.
 */
package jp.co.velralio.isdk.browser;

import jp.co.velralio.isdk.browser.screen.Screen;
import jp.co.velralio.isdk.browser.screen.SecuritySettingListScreen;

public class SecuritySettingScreenDialog extends ScreenDialog {
    @Override
    Screen getFirstScreen() {
        return new SecuritySettingListScreen(this);
    }
}
