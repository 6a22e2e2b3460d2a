/*
 * Builds an alert dialog with the professional_data title and description and one OK button,
 * handled by DialogClickListener with code 7. The dialog is only built while an activity is
 * attached.
 */
package com.altevo.navigator.map

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.altevo.navigator_pro_car.R
import unnamed.DialogClickListener
import unnamed.Logger

class MapDataSelectionHelpTT : DialogFragment()
{
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val activity = activity
        if (activity != null)
        {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.professional_data)
                .setPositiveButton(android.R.string.ok, DialogClickListener(this, 7))
                .setMessage(R.string.professional_data_description)
            return builder.create()
        }
        // Because nothing follows this call, Logger.fail has to throw or otherwise end control
        // flow. Calling onCreateDialog without an activity ends here.
        Logger.fail("Activity cannot be null")
    }
}
