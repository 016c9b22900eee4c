/*
 * Reacts to the storage permission result. A refusal shows an alert; a grant opens a chooser for
 * openable images, and only results that pass ActivityResultFilter reach ProfileImageHandler.
 */
package app.profile.picture

import android.content.Intent
import app.ui.dialog.AlertDialogs
import com.gengqiquan.result.RxActivityResult
import com.ralnenia.driver.controller.account.ProfileFragment
import io.reactivex.functions.Consumer

class ProfilePermissionHandler(val fragment: ProfileFragment) : Consumer<Boolean> {
    override fun accept(isGranted: Boolean) {
        if (!isGranted) {
            AlertDialogs.showError(fragment.requireActivity(), "Alerte", "Vous devez autoriser l'application à accéder à vos fichiers")
            return
        }
        // The handler receives this object so that it can reach the same fragment.
        RxActivityResult.with(fragment.context)
                .startActivityWithResult(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "image/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }, "Choisissez votre image de profil"))
                .filter(ActivityResultFilter)
                .subscribe(ProfileImageHandler(this))
    }

}
