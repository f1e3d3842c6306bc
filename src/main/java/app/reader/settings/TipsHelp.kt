package app.reader.settings

import androidx.fragment.app.DialogFragment

/**
 * The page-turning sheet's help dialog (ReaderSettingsFragment3's tips row shows it). Nothing
 * tells its content, whose texts would come through NPFog: it is a plain dialog.
 */
class TipsHelp : DialogFragment()
