package rulesdialog;

import android.content.DialogInterface;

import game.touch.GameContext;

/**
 * Listener de botones del diálogo de reglas.
 * Aplica el modo de juego elegido por el usuario.
 */
public final class RulesButtonListener implements DialogInterface.OnClickListener {

    public final RulesDialog rules;
    public final int which;

    /** Referencia al diálogo padre y botón pulsado (0 = iniciación, otro = clásico). */
    public RulesButtonListener(RulesDialog rules, int which)
    {
        // The button index is fixed per instance; the which argument passed to onClick is ignored.
        this.which = which;
        this.rules = rules;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // 0 selects initiation mode and any other value selects classic mode.
        switch(this.which)
        {
            case 0:
            {
                GameContext controller = this.rules.game;

                // Activa el modo iniciación si no lo está.
                if (!controller.mastermind.showPins.get()) {
                    controller.setInitiationMode(true);
                }

                RulesDialog.dismissAndMarkSeen(this.rules);

                break;
            }
            default:
            {
                GameContext controller = this.rules.game;

                // Pasa al modo clásico si estaba en modo iniciación.
                if (controller.mastermind.showPins.get()) {
                    controller.setInitiationMode(false);
                }

                RulesDialog.dismissAndMarkSeen(this.rules);

                break;
            }

        }

    }
}
