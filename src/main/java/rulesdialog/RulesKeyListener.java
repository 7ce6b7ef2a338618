package rulesdialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener para teclas físicas (botón atrás).
 * Cierra el diálogo y marca las reglas como vistas.
 */
public final class RulesKeyListener implements DialogInterface.OnKeyListener {

    public final RulesDialog rules;

    /** Constructor con referencia al diálogo. */
    public RulesKeyListener(RulesDialog dialog)
    {
        this.rules = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back closes the dialog and marks the rules as seen, just as the buttons do.
            RulesDialog.dismissAndMarkSeen(this.rules);
        }
        // Se consumen todas las teclas.
        return true;
    }
}
