/*
 * Wires three click targets of the sponsoring fragment: two switch what the fragment displays, and
 * the main button shares the user's affiliation code. Sharing builds a plain-text ACTION_SEND
 * intent from the session's user infos and launches it through a chooser.
 */
package com.ralnenia.driver.controller.sponsoring;

import android.content.Intent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.message.entity.SessionManager;

import com.ralnenia.driver.R;

public final class SponsoringFragment_ViewBinding implements Unbinder {

    public SponsoringFragment_ViewBinding(SponsoringFragment target, View source) {
        Utils.findRequiredView(source, R.id.sellable, "method 'displaySellable'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.displaySellable();
            }
        });

        Utils.findRequiredView(source, R.id.usable, "method 'displayUsable'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.displayUsable();
            }
        });
        Utils.findRequiredView(source, R.id.main_button, "method 'share'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {

                // Generate an Intent
                Intent sponsorShareIntent = new Intent();

                // User infos are read from the session here and again for the URL. When they are
                // null, the concatenation inserts the text null instead of a code.
                SessionManager.UserInfos textUserInfos = SessionManager.INSTANCE.getUserInfos();
                String sponsorshipShareText = target.getString(R.string.sponsoring_msg_share_before_code)
                        + " "
                        + (textUserInfos != null ? textUserInfos.getAffiliationCode() : null)
                        + " "
                        + target.getString(R.string.sponsoring_msg_share_after_code);

                SessionManager.UserInfos urlUserInfos = SessionManager.INSTANCE.getUserInfos();
                // With affiliation code ABC, the link becomes api_base_url followed by
                // share?smile_id=ABC, with no encoding of the code.
                String sponsorshipUrl = target.getString(R.string.api_base_url)
                        + "share?smile_id="
                        + (urlUserInfos != null ? urlUserInfos.getAffiliationCode() : null);

                sponsorShareIntent.setAction(Intent.ACTION_SEND);
                // Message text and link are joined by a newline into a single extra.
                sponsorShareIntent.putExtra(Intent.EXTRA_TEXT, sponsorshipShareText + "\n" + sponsorshipUrl);
                sponsorShareIntent.setType("text/plain");

                // The chooser lets the user pick the target app each time, titled by the chooser
                // string.
                target.startActivity(Intent.createChooser(sponsorShareIntent,
                        target.getString(R.string.sponsoring_fragment_share_chooser)));
            }
        });
    }

    public void unbind() {
    }
}
