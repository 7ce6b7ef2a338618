/*
 * Shows the rules as an AlertDialog that cannot be cancelled and has two buttons, each of which
 * chooses a game mode. buildText must run before show, because show reads title, message and the
 * button labels, and these are empty strings until then. show stores the dialog so that
 * dismissAndMarkSeen can cancel it. The positive button, the negative button and the back key all
 * end in dismissAndMarkSeen, which also writes "isFirstRun" = false to the "RulesGame"
 * preferences.
 */
package rulesdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import drawable.TextDrawable;

import game.touch.GameContext;

import rc4812.android.mastermind.MainActivity;
import rc4812.android.mastermind.R;

/**
 * Diálogo de las reglas del juego.
 *
 * Permite elegir el modo de juego (iniciación o clásico) y muestra las instrucciones,
 * con un enlace a Google Play.
 */
public final class RulesDialog {

    /**
     * Context for the dialog builder, the localized strings and the preferences.
     */
    public final MainActivity activity;

    /** Diálogo de reglas asociado. */
    public AlertDialog dialog;

    /** Controlador del juego. */
    public final GameContext game;

    public RulesDialog(GameContext game)
    {
        // Stays null until show runs; dismissAndMarkSeen checks for null before cancelling.
        this.dialog = null;
        this.game = game;
        this.activity = game.activity;
    }

    /** Texto del botón positivo. */
    public String positiveTxt = "";

    /** Texto del botón negativo. */
    public String negativeTxt = "";

    /** Título del diálogo. */
    public String title = "";

    /** Mensaje HTML del diálogo. */
    public String message = "";

    /**
     * Cierra el diálogo y guarda en las preferencias que las reglas ya se mostraron.
     */
    public static void dismissAndMarkSeen(RulesDialog rules) {

        // Locks on the RulesDialog instance while reading and cancelling the stored dialog; any
        // exception from cancel is ignored.
        synchronized (rules) {
            if(rules.dialog !=null) {
                try{
                    rules.dialog.cancel();
                } catch (Exception e) {
                }
            }
        }

        SharedPreferences prefs = rules.activity.getSharedPreferences("RulesGame", Context.MODE_PRIVATE);
        SharedPreferences.Editor xmlPrefs;
        xmlPrefs = prefs.edit();

        // A null editor skips the write, and the dialog stays closed.
        if (xmlPrefs != null) {

            try {
                xmlPrefs.putBoolean("isFirstRun", false);

            } catch (Exception e) {
                // Si falla la escritura se descartan los cambios pendientes.
                xmlPrefs.clear();

            } finally {
                // apply runs in the finally block, so the pending edit is queued even when
                // putBoolean throws; exceptions from apply are swallowed.
                try { xmlPrefs.apply(); } catch (Exception e) {}

            }
        }
    }


    /**
     * Construye los textos del diálogo, usando el texto en inglés si falla el recurso localizado.
     */
    public final void buildText()
    {
        MainActivity activity = this.activity;
        GameContext game = this.game;

        String initiation = TextDrawable.getStringOrDefault(R.string.initiation_mode, "Initiation Mode", activity);
        String classic = TextDrawable.getStringOrDefault(R.string.classic_mode, "Classic Mode", activity);
        String continueTxt = TextDrawable.getStringOrDefault(R.string.ok_text, "Continue", activity);

        // Each button label takes two lines, for example "Continue\nInitiation Mode" and
        // "Continue\nClassic Mode".
        this.positiveTxt = continueTxt + "\n" + initiation;
        this.negativeTxt = continueTxt + "\n" + classic;

        String titleTxt = TextDrawable.getStringOrDefault(R.string.game_rules, "Game rules.", activity);

        this.title = titleTxt;

        // Wraps the localized store text in an HTML anchor; show later makes anchors in the
        // message clickable.
        String linkText1 = "<a href='https://play.google.com/store/apps/details?id=com.example.mastermind'>" +
                TextDrawable.getStringOrDefault(R.string.google_play_video_features, "Features and video on Google Play.", activity) + "</a>";

        String helpNote = TextDrawable.getStringOrDefault(R.string.tuto_reading, "You can also check the rules in the help included in the game.", activity);

        StringBuilder messageBuilder = new StringBuilder();
        // Unlike the other strings, missive1 has no English fallback.
        messageBuilder.append("<br>").append(TextDrawable.getString(R.string.missive1, activity));

        messageBuilder.append("<br>")
                .append("<b>").append(initiation).append(": ").append("</b>").append("<br>")
                .append(TextDrawable.getStringOrDefault(R.string.missive2,
                        "the position of each clue corresponds to the position of each color.", activity));
        messageBuilder.append("<br>").append("<br>")
                .append("<b>").append(classic).append(": ").append("</b>").append("<br>")
                .append(TextDrawable.getStringOrDefault(R.string.missive2_1,
                        "the position of each clue does not correspond to the position of each color. " +
                                "This is the default game mode, much more difficult." , activity));

        // Texto adicional opcional; si falta se omite.
        try {
            String[] stringTuto = game.getStringArray(R.array.videoHoster);
            // Uses the second entry of the array; a missing array or one with fewer than two
            // entries throws, and the catch leaves this section out.
            messageBuilder.append("<br><br>".concat(stringTuto[1]));
        }
        catch (Exception e)
        {}

        messageBuilder.append("<br><br>").append(linkText1);
        messageBuilder.append("<br><br>").append(helpNote);
        messageBuilder.append("<br>");

        this.message = messageBuilder.toString();
    }


    /**
     * Muestra el diálogo de reglas con las opciones de modo de juego.
     */
    public final void show()
    {
        MainActivity activity = this.activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The message is HTML, so each <br> becomes a line break; setCancelable(false) blocks
        // cancelling with back or outside taps.
        builder.setTitle(this.title).setMessage(HtmlCompat.fromHtml(this.message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setCancelable(false);

        // Index 0 enables initiation mode, and index 1 falls into the listener's default branch,
        // which enables classic mode.
        builder.setPositiveButton(this.positiveTxt, new RulesButtonListener(this, 0));
        builder.setNegativeButton(this.negativeTxt, new RulesButtonListener(this, 1));
        this.dialog = builder.create();

        // getButton and findViewById on the message need the dialog to be shown first, so this
        // styling comes after show.
        this.dialog.show();

        this.dialog.setCanceledOnTouchOutside(false);

        // With the dialog not cancellable, this listener turns the back key into
        // dismissAndMarkSeen and consumes every other key.
        this.dialog.setOnKeyListener(new RulesKeyListener(this));

        try {
            AppCompatTextView msg = (AppCompatTextView) this.dialog.findViewById(android.R.id.message);

            if (msg != null) {
                // Without LinkMovementMethod, the anchor would render but not respond to taps.
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                msg.setTypeface(Typeface.SANS_SERIF);
                // setTextSize with a single float is in scaled pixels, which keeps the two-line
                // labels compact.
                this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(12);
                this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(12);
            }
        } catch (Exception e) {
        }
    }
}
