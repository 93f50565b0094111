package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * Clears the end-dialog flag first. Simulation mode then goes to the title scene, tutorial mode to
 * the portal, and anything else to requestFinish.
 */
final class EndDialogListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    EndDialogListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        sevenActivity.nativeShowingEndDialog(false);
        if(sevenActivity.nativeisSimulationMode()) {
            sevenActivity.nativeCallMoveTitleScene();
        } else if(sevenActivity.nativeisTutorialMode()) {
            sevenActivity.nativeCallMovePortalScene();
        } else {
            sevenActivity.requestFinish(this.activity);
        }
    }
}
