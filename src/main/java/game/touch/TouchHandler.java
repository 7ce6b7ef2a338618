package game.touch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import app.board.CellGroup;
import app.board.CellStrip;
import app.board.GameBoard;
import app.flip.FlipCard;
import app.indicator.PanelRecords;
import app.scene.Sprite;
import board.BoardItem;
import board.BoardPiece;
import mastermind.game.MastermindGame;
import mastermind.game.RecordKey;
import records.KeyBuilder;
import media.effects.SoundManager;
import task.DelayedTask;
import touch.BoardTouchHandler;
import touch.MenuTouchHandler;
import touch.StateTouchHandler;
import touch.StoreTouchHandler;
import touch.SwipeTouchHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manejador principal de eventos táctiles del juego.
 * Utiliza el patrón Singleton y coordina todas las interacciones del usuario con los componentes visuales.
 *
 * <p>Puntos clave:
 * <ul>
 *   <li>Maneja arrastre de piezas y paneles</li>
 *   <li>Controla selección y manipulación de elementos</li>
 *   <li>Gestiona estados de interacción (presionado/arrastre/selección)</li>
 * </ul>
 * </p>
 *
 */
public final class TouchHandler {

    /** Referencia al contexto de juego que proporciona acceso a componentes y estados */
    public final GameContext game;

    /** Componente actualmente seleccionado por el usuario */
    public AtomicReference<Sprite> selectedPiece = new AtomicReference<>(null);

    public CellStrip boardStrip = null;

    /** Estado de arrastre (true si el usuario está arrastrando un elemento) */
    public final AtomicBoolean dragging = new AtomicBoolean(false);

    /** Estado de mantener presionado (true si el usuario mantiene una acción prolongada) */
    public final AtomicBoolean holding = new AtomicBoolean(false);

    /** Estado de presión (true si el usuario ha presionado un elemento interactivo) */
    public final AtomicBoolean pressed = new AtomicBoolean(false);

    /** Coordenada X actual del toque */
    public float touchX;
    /** Coordenada Y actual del toque */
    public float touchY;



    // Variables para control de arrastre/tap/double tap
    public float dragOffsetX;

    public float dragOffsetY;

    // Para manejo de swipe
    public float swipeStartX;

    /** Tarea diferida de pulsación prolongada */
    public DelayedTask pendingTask = null;

    /** Copia de la pieza que se arrastra desde una fila anterior */
    public BoardPiece clonedPiece;

    public GameBoard gameView = null;
    public final MastermindGame gameState;

    /**
     * Obtiene la instancia singleton del TouchHandler.
     * Utiliza el patrón Singleton con inicialización lazy y double-checked locking.
     *
     * @return Instancia única del TouchHandler
     */
    public static TouchHandler getInstance() {

        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each building an instance.
        if (InputHolder.instance == null) {

            synchronized (TouchHandler.class) {

                if (InputHolder.instance == null) {

                    InputHolder.instance = new TouchHandler();
                }
            }
        }

        return InputHolder.instance;
    }

    /**
     * Libera la instancia del TouchHandler del patrón singleton.
     */
    public static void clearInstance() {

        // After this, the next getInstance builds a fresh handler. That handler reads GameContext
        // and its game state again.
        synchronized (InputHolder.class) {

            InputHolder.instance = null;
        }
    }

    /** Handler de eventos táctiles activo */
    public touch.TouchHandler activeTool;

    /** Lock para operaciones sincronizadas del tool */
    public final Object toolLock = new Object();

    /**
     * Constructor del TouchHandler.
     * Inicializa las referencias al contexto de juego.
     */
    public TouchHandler() {

        // Both references are fixed at construction. A handler keeps the game state it saw at that
        // moment.
        this.game = GameContext.getInstance();

        this.gameState = game.mastermind;
    }

    /**
     * Inicia un tool táctil (handler) asociado al panel donde ocurre la acción.
     *
     * <ul>
     *   <li>Limpia la selección y detiene el sonido si está activo.</li>
     *   <li>Asigna BoardTouchHandler al panel con clave 91.</li>
     *   <li>Asigna MenuTouchHandler al panel con clave 90.</li>
     *   <li>Restablece el estado de drag y hold.</li>
     *   <li>Notifica el nuevo estado.</li>
     * </ul>
     *
     * @param panelSprite Sprite del panel sobre el que se disparó el swipe.
     */
    public void startTool(Sprite panelSprite) {

        // Panel key 91 plays sound 10 and selects BoardTouchHandler. Key 90 selects MenuTouchHandler.
        // Any other key plays sound 4 and leaves activeTool as it was.
        final int panelKey = panelSprite.getSortKey();

        game.clearSelection();

        if (game.mastermind.sound.get()) {

            final SoundManager mediaManager = game.soundManager;

            if (mediaManager != null) {

                mediaManager.stopAll();
            }
        }


        game.playSound(panelKey == 91 ? 10 : 4);


        panelSprite.onInit();

        dragging.set(false);

        // holding stays true until resetState. This blocks further swipe detection in
        // handleSwipeGesture for the rest of the gesture.
        holding.set(true);

        if (panelKey == 91) {

            activeTool = new BoardTouchHandler();

        } else if (panelKey == 90) {

            activeTool = new MenuTouchHandler();

        }
    }

    /**
     * Métodos principales
     */

    /**
     * Maneja el inicio de una pulsación prolongada (long press) sobre una pieza gráfica.
     *
     * <p>Controla el ciclo de vida de un DelayedTask asociado a la interacción,
     * validando el tipo de acción (ACTION_DOWN, ACTION_MOVE, ACTION_UP, etc.).</p>
     *
     * <ul>
     *   <li>Al presionar (ACTION_DOWN), inicia un temporizador (DelayedTask) si no existe.</li>
     *   <li>Al mover (ACTION_MOVE), si el punto de toque sale del área del elemento, cancela la tarea.</li>
     *   <li>Al soltar o cancelar (ACTION_UP, ACTION_CANCEL, ACTION_OUTSIDE), restaura la pieza y el estado.</li>
     * </ul>
     *
     * @param sprite Pieza gráfica sobre la que se detectó el evento.
     * @param event  Evento de movimiento (MotionEvent) generado por el sistema táctil.
     */
    public void handlePressStart(final BoardPiece sprite, final MotionEvent event) {

        final int action = event.getAction();


        // Only one long-press timer is armed per press, and it fires after 850 ms. Callers return
        // early when pressed becomes true, so the long press takes priority over dragging.
        if (action == MotionEvent.ACTION_DOWN) {

            if (pendingTask == null) {

                pressed.set(false);

                pendingTask = new DelayedTask(4, this, sprite);

                gameView.postTask(pendingTask, 850L);

            }

        } else if (pendingTask != null) {

            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // Leaving the sprite's area cancels the long press. The gesture then continues as
                // a normal move.
                if (!sprite.hitTestHome(touchX, touchY)) {

                    gameView.removeTask(pendingTask);

                    pendingTask = null;

                    pressed.set(false);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                // On release the piece returns to its place. resetState also removes the timer
                // that is still pending.
                sprite.resetPosition();

                resetState();
            }
        }
    }

    /**
     * Verifica si el sistema de input está inactivo (sin selección activa).
     *
     * @return true si no hay pieza seleccionada, false si hay selección activa
     */
    public synchronized boolean isIdle() {

        return selectedPiece.get() == null;
    }

    /**
     * Punto de entrada principal para dispatch de eventos táctiles desde el motor.
     * Convierte el evento recibido a una copia local y lo rutea a través del flujo correspondiente.
     *
     * @param component The graphic component targeted by the event (if any)
     * @param rawEvent The incoming MotionEvent to dispatch
     */
    public void dispatchTouch(final Sprite component, final MotionEvent rawEvent) {

        // Clone del evento para garantizar liberación segura
        final MotionEvent clonedEvent = MotionEvent.obtain(rawEvent);

        // The view is fetched again on every event. If there is no view yet, the event is dropped
        // before any touch state changes.
        gameView = game.gameView;

        if (gameView == null) {

            return;
        }

        try {


            // Any exception from handling is swallowed, so one bad event cannot stop later
            // dispatches. The event copy is still recycled.
            handleTouch(component, clonedEvent);



        } catch (final Exception e) {


        } finally {

            // Liberación segura garantizada
            clonedEvent.recycle();

        }
    }

    /**
     * Procesa la lógica central de manejo táctil, incluyendo drag, swipe, tap/long press y posición.
     * Actualiza la posición global y dispara el manejo específico según el tipo de panel.
     *
     * <ul>
     *   <li>Fija el sprite seleccionado si no había otro.</li>
     *   <li>Actualiza la posición global del toque en X e Y.</li>
     *   <li>Deriva el evento a métodos especializados según el tipo de sprite.</li>
     *   <li>Cancela el gesto sobre los paneles 22 y 50 si hay partida guardada.</li>
     *   <li>Al soltar o cancelar, restablece el estado.</li>
     * </ul>
     *
     * @param panelSprite The sprite currently active or under interaction
     * @param event       The touch event being processed (DOWN, MOVE, UP, etc.)
     */
    public void handleTouch(final Sprite panelSprite, final MotionEvent event) {

        boardStrip = gameView.getPanelTablero();

        AtomicReference<Sprite> selection = selectedPiece;

        Sprite objetivo;

        // Claims the gesture: the selection is set to panelSprite only while it is still null. The
        // loop ends once the swap succeeds or another sprite already holds the selection.
        // Whichever sprite wins on the first event keeps every later event of the gesture, even
        // when the motion crosses other sprites.
        do {

            objetivo = null;

        } while (!selection.compareAndSet(objetivo, panelSprite) && selection.get() == null);

        // This is read back, not taken from panelSprite, so routing always follows the sprite that
        // owns the gesture. It may be a different sprite from the one passed in.
        objetivo = selectedPiece.get();

        if (objetivo != null) {

            final int spriteKey = objetivo.getSortIndex();

            // With the game over, gestures on panels 22 and 50 are cancelled right away.
            // The touch coordinates are not updated in that case.
            if (!gameState.isGameOver()) {
                // Nada: seguir con el gesto/manipulacion
            } else if (spriteKey == 22 || spriteKey == 50) {
                resetState();
                return;
            }

            // Every handler below reads touchX/touchY, so they must be set before routing.
            touchX = event.getX();
            touchY = event.getY();


            if (spriteKey == 55) {

                handleSlideTouch(objetivo, event);

            } else if (spriteKey == 57) {

                final MastermindGame gs = this.gameState;
                final Sprite selected = objetivo;


                if (selected.getSortKey() == 36) {
                    final BoardPiece cell = (BoardPiece) selected;
                    final BoardItem it = cell.board;
                    // The record cell can be dragged only on the row that holds the best score,
                    // and only while currentRow is 0. Any other case falls back to slide
                    // detection.
                    final boolean inBest = (it.frame == gs.bestScore && gs.currentRow == 0);

                    if (inBest) {

                        final GameContext game1 = this.game;
                        final AtomicBoolean dragging = this.dragging;

                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN -> {

                                dragging.set(false);

                                holding.set(true);

                                game1.playSound(3);
                                }

                            case MotionEvent.ACTION_MOVE -> {

                                if (!dragging.get()) {

                                    if (!holding.get()) {
                                        game1.playSound(3);
                                    }

                                    // On the first move the cell is centered under the finger. The
                                    // offsets then equal half the cell size. For example, with
                                    // width 40 and a touch at x 100, the cell sits at x 80 and
                                    // dragOffsetX is 20.
                                    cell.setPosition(
                                            touchX - (cell.getWidth2() / 2f),
                                            touchY - (cell.getHeight2() / 2f)
                                    );

                                    dragging.set(true);

                                    dragOffsetX = touchX - cell.getX();
                                    dragOffsetY = touchY - cell.getY();

                                    // Capturing the cell keeps later motion routed to it until UP
                                    // clears the capture.
                                    gameView.setCaptured(cell);
                                }

                                cell.setPosition(
                                        touchX - dragOffsetX,
                                        touchY - dragOffsetY
                                );
                                }



                            case MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {

                                gameView.setCaptured(null);

                                if (dragging.get()) {

                                    final PanelRecords ranking = gameView.getPanelRecords();

                                    final int row = it.frame;

                                    final Sprite rowSprite = ranking.cells[row];

                                    // A drop counts as inside when it lands within the record row
                                    // plus a margin of one cell height. Dropping anywhere else
                                    // deletes the stored record.
                                    if (!rowSprite.containsPointWithMargin(cell.getX(), cell.getY(), cell.getHeight2())) {
                                        // Fuera del área del ranking: borrar el récord

                                        if (gs.bestScore != -1) {

                                            // The preference key is built from codeLength,
                                            // showPins, repeatedSymbols and extraColorEnabled. Only the
                                            // record for the current rule set is removed. apply()
                                            // writes in the background, and failures are ignored.
                                            final SharedPreferences sp = GameContext.getInstance().activity
                                                    .getSharedPreferences("recordsMastermind", Activity.MODE_PRIVATE);
                                            final RecordKey key = new RecordKey();
                                            key.pegs = gs.codeLength;
                                            key.showPins = gs.showPins.get();
                                            key.repeatedSymbols = gs.repeatedSymbols.get();
                                            key.extraColor = gs.extraColorEnabled.get();
                                            final SharedPreferences.Editor edit = sp.edit();

                                            if (edit != null) {

                                                try {

                                                    edit.remove(KeyBuilder.build(key));
                                                    edit.apply();

                                                } catch (final Exception ignored) {
                                                }
                                            }

                                            // -1 marks "no record". It also stops a second
                                            // deletion on the same gesture, through the check
                                            // above.
                                            gs.bestScore = -1;

                                            rowSprite.setVisible(false);

                                            game1.playSound(7);
                                        }

                                    } else {
                                        //Volvio al area del ranking

                                        game1.playSound(8);
                                    }

                                }

                                cell.resetPosition();
                                
                                dragging.set(false);
                                holding.set(false);
                                
                            }
                            default -> {

                            }
                        }
                    } else {

                        handleSlideTouch(objetivo, event);

                    }

                } else {

                    final int best = gs.bestScore;
                    // A bestScore of -1 means there is no record row to test against.
                    final Integer bestRow = (best == -1) ? null : best;
                    if (bestRow != null) {

                        final PanelRecords ranking = gameView.getPanelRecords();

                        final int row = bestRow;

                        final Sprite rowSprite = ranking.cells[row];

                        // A sprite that sits on the record row ends the gesture instead of
                        // starting a slide.
                        final boolean hit = rowSprite.containsPoint(objetivo.getX(), objetivo.getY());

                        if (hit) {

                            resetState();

                        } else {

                            handleSlideTouch(objetivo, event);

                        }

                    } else {

                        handleSlideTouch(objetivo, event);

                    }
                }


            } else if (spriteKey == 110) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN -> {
                        // The tool is created under toolLock. The release paths lock on the tool
                        // instance itself, and then drop it.
                        synchronized (toolLock) {
                            activeTool = new StoreTouchHandler();
                            activeTool.onTouch(objetivo, event);
                        }
                    }
                    // MOVE without a prior DOWN on this panel does nothing.
                    case MotionEvent.ACTION_MOVE ->
                            {if (activeTool != null) activeTool.onTouch(objetivo, event);}
                    case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                        final touch.TouchHandler t = activeTool;
                        if (t != null) {
                            synchronized (t) {
                                activeTool.onTouch(objetivo, event);
                            }
                            activeTool = null;
                        }
                    }
                    default -> {

                    }
                }


            } else if (spriteKey == 100) {

                handleDefaultTouch(objetivo, event);

            } else if (spriteKey == 102) {

                handlePanTouch(objetivo, event);

            } else if (spriteKey == 103) {

                final GameContext game1 = this.game;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN -> {
                        objetivo.onInit();
                        game1.playSound(4);
                    }
                    case MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                        objetivo.onRecycle();

                        game1.checkRow();
                    }
                    default -> {

                    }

                }

            } else if (spriteKey == 59) {

                final AtomicBoolean dragging = this.dragging;

                final int sortKey = objetivo.getSortKey();

                // Pieces (sort key 36) inside the zoom panel act as board pieces only while
                // the game is not over. Keys 56 and 59, or a finished game, turn the touch into a
                // vertical drag of the zoom panel.
                if (sortKey != 56 && sortKey != 59 && !gameState.isGameOver()) {

                    if (sortKey == 36) {

                        handlePieceTouch(objetivo, event);
                    }

                } else {

                    // Arrastre vertical del panel de zoom dentro de la plantilla
                    final float top;

                    final float bottom;

                    final FlipCard zoomPanel = gameView.getPanelZoom();

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN -> dragging.set(false);

                        case MotionEvent.ACTION_MOVE -> {

                            final GameContext game1 = this.game;

                            if (!dragging.get()) {

                                dragging.set(true);

                                dragOffsetX = touchX - objetivo.getX();
                                dragOffsetY = touchY - objetivo.getY();

                                game1.playSound(9);
                            }

                            // A move is applied only when the whole panel stays between 0 and the
                            // template height. For example, with a template height of 1000 and a
                            // panel height of 200, y must stay within 0..800. Positions out of
                            // range are skipped, not clamped, so the panel stops at its last valid
                            // spot.
                            float newY = (touchY - dragOffsetY);

                            final Sprite board = gameView.getPlantilla();

                            bottom = board.getHeight2() + 0f;

                            top = 0f;

                            final float topValue = top;

                            final float yValue = newY;

                            final float newBottom = yValue + zoomPanel.getHeight2();

                            if ((yValue >= topValue) && (newBottom <= bottom)) {

                                zoomPanel.relocate(zoomPanel.getX(), yValue);
                            }
                            }

                        case MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> dragging.set(false);

                        default -> {

                        }
                    }
                }

            } else if (spriteKey != objetivo.getSortKey()) {

                // Reached only when the sort index differs from the sort key. Index 60 goes to
                // options, 40 to swipes, 50 to piece drag (only for pieces), and 22 to piece
                // touch. Any other index ends the gesture.
                switch (spriteKey) {

                    case 60 -> handleOptionTouch(objetivo, event);
                    case 40 -> handleSwipeGesture(objetivo, event);
                    case 50 -> {

                        // objetivo es BoardPiece si su sortKey es 36
                        if (objetivo.getSortKey() == 36) {

                            handlePieceDrag((BoardPiece) objetivo, event);
                        } else {

                            resetState();

                        }

                    }
                    case 22 -> handlePieceTouch(objetivo, event);
                    default -> resetState();
                }

            } else {

                resetState();

            }
        }

        // This runs after the per-panel routing, even when a branch above already reset. Action
        // code 8 and UP/CANCEL/OUTSIDE end the gesture here. Clearing the selection lets the next
        // DOWN claim a new sprite; without it, the first sprite would stay selected forever.
        switch (event.getAction()) {

            case 8, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> resetState();

            default -> {
            }
        }
    }

    /**
     * Finaliza el ciclo actual de interacción táctil, removiendo elementos clonados si corresponde
     * y restaurando el estado general del sistema.
     *
     * <p>Si la pieza seleccionada es un clon, se remueve de la escena; si no, se restaura.</p>
     *
     * <p>Después realiza un reinicio completo del estado mediante {@code resetState()}.</p>
     */
    public synchronized void finishSelection() {

        try {

            final Sprite objetivo = selectedPiece.get();

            if (objetivo != null && objetivo.getSortKey() == 36) {

                final BoardPiece piece = (BoardPiece) objetivo;

                if (piece.isClone) {

                    gameView.removeSprite(piece);

                } else {

                    piece.resetPosition();
                }
            }

        } catch (final Exception ignored) {
        }

        resetState();
    }

    /**
     * Restablece el sistema de interacción táctil a su estado inicial.
     *
     * <ul>
     *   <li>Cancela la tarea diferida de pulsación prolongada.</li>
     *   <li>Libera referencias a objetos seleccionados o clonados.</li>
     *   <li>Desactiva modos de captura visual.</li>
     *   <li>Restaura los flags de interacción (dragging, holding).</li>
     * </ul>
     */
    public void resetState() {



        synchronized (this) {



            // The long-press timer is cancelled first, so it cannot fire after the gesture ends.
            if (pendingTask != null) {



                gameView.removeTask(pendingTask);

                pendingTask = null;

                pressed.set(false);
            }



            // Capture and the clone are cleared only when a view exists. The selection and flags
            // below are cleared either way.
            if (gameView != null) {


                gameView.setCaptured(null);

                if (clonedPiece != null) {


                    gameView.removeSprite(clonedPiece);

                }
            }




            // Liberar sprite seleccionado

            Sprite seleccionado = selectedPiece.get();

            if (seleccionado != null) {


                // The selected sprite gets onRecycle before the reference is dropped. This matches
                // the onInit calls made on DOWN.
                seleccionado.onRecycle();

                selectedPiece.set(null);
            }

            // Liberar referencia al tool activo


            if (activeTool != null) {

                activeTool = null;
            }


            // Restaurar estados generales
            dragging.set(false);



            holding.set(false);
        }
    }

    /**
     * Métodos de manejo específicos
     */

    /**
     * Procesa eventos táctiles para paneles con comportamiento estándar de "botón".
     *
     * <ul>
     *   <li>Al pulsar (<code>ACTION_DOWN</code>): crea y inicializa un <b>StateTouchHandler</b>.</li>
     *   <li>Durante deslizamiento (<code>ACTION_MOVE</code>): delega a la herramienta activa.</li>
     *   <li>Al soltar o cancelar (<code>ACTION_UP</code>, <code>ACTION_CANCEL</code>, <code>ACTION_OUTSIDE</code>):
     *       finaliza la herramienta y la libera.</li>
     * </ul>
     *
     * @param objetivo Sprite tocado.
     * @param event    Evento de movimiento.
     */
    public void handleDefaultTouch(final Sprite objetivo, final MotionEvent event) {

        // This follows the same DOWN/MOVE/UP tool lifecycle as the store panel, using
        // StateTouchHandler.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN -> {
                synchronized (toolLock) {
                    activeTool = new StateTouchHandler();
                    activeTool.onTouch(objetivo, event);
                }
            }
            case MotionEvent.ACTION_MOVE ->
                    { if (activeTool != null) activeTool.onTouch(objetivo, event); }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                final touch.TouchHandler t = activeTool;
                if (t != null) {
                    synchronized (t) {
                        activeTool.onTouch(objetivo, event);
                    }
                    activeTool = null;
                }
            }
            default -> {

            }
        }
    }


    /**
     * Detecta swipes horizontales en paneles de tipo Swipe para activar cambios de estado.
     *
     * <p>Solo acepta los paneles con clave 90, 91, 97 y 98; en otro caso restablece el estado.
     * El movimiento debe superar dos veces la escala de pantalla.
     * Si hay una pulsación mantenida, el swipe es ignorado.</p>
     *
     * @param objetivo Sprite tocado.
     * @param event    Evento de movimiento.
     */
    public void handleSwipeGesture(final Sprite objetivo, final MotionEvent event) {

        final int key = objetivo.getSortKey();

        // Only swipe panels 90, 91, 97 and 98 react. Any other sprite ends the gesture.
        if (key != 90 && key != 91 &&
                key != 97 && key != 98) {

            resetState();
            return;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN -> startTool(objetivo);
            case MotionEvent.ACTION_MOVE -> {

                // After startTool sets holding, further moves are ignored until the gesture ends.
                if (!holding.get()) {

                    if (!dragging.get()) {

                        swipeStartX = touchX;

                        dragging.set(true);

                    } else {


                        final float swipeDelta = touchX - swipeStartX;

                        // The threshold scales with screen density. At density 3 it is 6 px.
                        final float threshold = game.scale * 2.0f;

                        // A rightward swipe past the threshold fires only if there is no settings
                        // panel or the board is hidden. A leftward swipe fires only if a settings
                        // panel exists or the board is visible.
                        if ((swipeDelta > threshold)
                                ? (gameView.getPanelSettings() == null || !gameView.isBoardVisible())
                                : ((swipeStartX - touchX) > threshold && (gameView.getPanelSettings() != null || gameView.isBoardVisible()))
                        ) {

                            startTool(objetivo);

                        }
                    }
                }
            }

            case MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {

                objetivo.onRecycle();
                // On release, key 97 starts a new game and then allows duplicates. Key 98 clears
                // initialized and advances the panel animations. Other keys hand the release to
                // the active tool.
                if (key == 97) {
                    game.newGame();
                    gameState.allowDuplicates = true;

                } else if (key == 98) {

                    final GameContext g = this.game;
                    g.mastermind.initialized.set(false);
                    g.gameView.tickPanelAnimations();

                } else {

                    // The tool gets the release event before it is dropped, under toolLock.
                    synchronized (toolLock) {
                        if (activeTool != null) {
                            activeTool.onTouch(objetivo, event);
                            activeTool = null;
                        }
                    }
                }
            }

            default -> {

            }
        }
    }


    /**
     * Controla deslizamientos manuales que superan un umbral (10 veces la escala de pantalla)
     * y, al superarlo, activa un MenuTouchHandler.
     *
     * @param objetivo Sprite manipulado manualmente.
     * @param event    Evento actual (MOVE, UP, etc).
     */
    public void handleSlideTouch(final Sprite objetivo, final MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE -> {

                // Verificar si ya hay un tool activo
                if (activeTool != null) return;

                if (!dragging.get()) {

                    swipeStartX = touchX;
                    dragging.set(true);
                    activeTool = null; // Asegurarse de que no hay tool previo activo

                } else {

                    final float swipeDelta = touchX - swipeStartX;
                    // The slide threshold is five times the swipe threshold. At density 3 it is 30
                    // px. Crossing it in an allowed direction installs a MenuTouchHandler, which
                    // gets the release event.
                    final float threshold = game.scale * 10.0f;

                    if ((swipeDelta > threshold)
                            ? (gameView.getPanelSettings() == null || !gameView.isBoardVisible())
                            : ((swipeStartX - touchX) > threshold && (gameView.getPanelSettings() != null || gameView.isBoardVisible()))
                    ) {

                        activeTool = new MenuTouchHandler();
                    }
                }
            }

            case MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {

                final touch.TouchHandler t = activeTool;

                if (t != null) {

                    synchronized (t) {

                        activeTool.onTouch(objetivo, event);
                    }

                    activeTool = null;
                }
            }

            case MotionEvent.ACTION_DOWN -> {

                // DOWN only clears dragging. The start position is taken on the first MOVE.
                dragging.set(false);
            }

            default -> {

            }
        }
    }

    /**
     * Procesa eventos para el panel de opciones.
     *
     * <ul>
     *   <li>El sprite con clave 61 restablece el estado.</li>
     *   <li>ACTION_DOWN sobre un ícono (91-95): lo inicializa y activa <b>MenuTouchHandler</b>.</li>
     *   <li>ACTION_DOWN sobre otra opción: actualiza los ajustes del modo.</li>
     *   <li>ACTION_UP, ACTION_CANCEL sobre un ícono: lo recicla y cierra la herramienta.</li>
     * </ul>
     *
     * @param objetivo Sprite tocado.
     * @param event    Evento de movimiento.
     */
    public void handleOptionTouch(final Sprite objetivo, final MotionEvent event) {

        // Sprite key 61 does nothing and ends the gesture.
        if (objetivo.getSortKey() == 61) {

            resetState();

            return;
        }

        final int action = event.getAction();
        final int spriteKey = objetivo.getSortKey();
        final boolean isIcon = (spriteKey == 92 ||
                spriteKey == 91 ||
                spriteKey == 94 ||
                spriteKey == 93 ||
                spriteKey == 95);
        if (action == MotionEvent.ACTION_DOWN) {
            if (isIcon) {
                objetivo.onInit();
                // sound of the icon press
                int soundId = (spriteKey == 91)
                        ? 10
                        : 4;
                // Icon 92 marks the settings as unmodified. Every non-icon DOWN below marks them
                // as modified.
                if (spriteKey == 92) {
                    final GameSettings gameSettings = game.settings.get();
                    if (gameSettings != null) {
                        gameSettings.modified = false;
                    }
                }
                synchronized (toolLock) {
                    activeTool = new MenuTouchHandler();

                }
                game.playSound(soundId);
                return;
            }
            // non-icon DOWN: acciones booleanas/selecciones + actualizar ajustes en touch
            final GameContext g = this.game;
            final GameSettings gameSettings = g.settings.get();
            if (gameSettings != null) {
                gameSettings.modified = true;
                switch (spriteKey) {
                    // Keys 62..67 map to code lengths 4..9, in order.
                    case 62 -> gameSettings.codeLength = 4;
                    case 63 -> gameSettings.codeLength = 5;
                    case 64 -> gameSettings.codeLength = 6;
                    case 65 -> gameSettings.codeLength = 7;
                    case 66 -> gameSettings.codeLength = 8;
                    case 67 -> gameSettings.codeLength = 9;

                    case 68 -> {
                        gameSettings.initiationMode = true;
                        gameSettings.autocomplete = true;
                        g.gameView.getPanelSettings().content.setActive(true);
                    }
                    case 69 -> {
                        gameSettings.initiationMode = false;
                        gameSettings.autocomplete = false;
                        g.gameView.getPanelSettings().content.setActive(false);
                    }
                    // autocomplete can only become true in initiation mode. Otherwise it is
                    // forced to false.
                    case 70 -> gameSettings.autocomplete = gameSettings.initiationMode && !gameSettings.autocomplete;
                    case 71 -> {
                        if (gameSettings.symbolType != 0) {
                            gameSettings.symbolType = 0;
                            g.gameView.getPanelSettings().content.setColorHints();
                            g.gameView.getPanelSettings().setSymbolType(0);
                        }
                    }
                    case 72 -> {
                        if (gameSettings.symbolType != 1) {
                            gameSettings.symbolType = 1;
                            g.gameView.getPanelSettings().content.setNumberHints();
                            g.gameView.getPanelSettings().setSymbolType(1);
                        }
                    }
                    case 73 -> {
                        if (gameSettings.symbolType != 2) {
                            gameSettings.symbolType = 2;
                            g.gameView.getPanelSettings().content.setEmoticonHints();
                            g.gameView.getPanelSettings().setSymbolType(2);
                        }
                    }
                    case 74 -> {
                        if (gameSettings.symbolType != 3) {
                            gameSettings.symbolType = 3;
                            g.gameView.getPanelSettings().content.setAnimalHints();
                            g.gameView.getPanelSettings().setSymbolType(3);
                        }
                    }
                    case 75 -> {
                        // Key 75 selects mode 5 and key 76 selects mode 4, so the key order does
                        // not follow the mode order.
                        if (gameSettings.symbolType != 5) {
                            gameSettings.symbolType = 5;
                            g.gameView.getPanelSettings().content.setShapeHints();
                            g.gameView.getPanelSettings().setSymbolType(5);
                        }
                    }
                    case 76 -> {
                        if (gameSettings.symbolType != 4) {
                            gameSettings.symbolType = 4;
                            g.gameView.getPanelSettings().content.setLetterHints();
                            g.gameView.getPanelSettings().setSymbolType(4);
                        }
                    }
                    case 77 -> gameSettings.repeatedSymbols = !gameSettings.repeatedSymbols;
                    case 78 -> gameSettings.extraColor = !gameSettings.extraColor;
                    case 79 -> gameSettings.zoom = !gameSettings.zoom;
                    case 80 -> {
                        boolean target = !gameSettings.sound;
                        gameSettings.sound = target;
                        final AtomicBoolean sound = g.mastermind.sound;
                        // The shared sound flag is written only when it differs from the new
                        // setting.
                        if (sound.get() != target) {
                            sound.set(target);
                        }
                    }
                    case 81 -> {
                        // The theme setting changes only if applyTheme reports success. On failure
                        // the old value stays.
                        boolean ok = g.applyTheme(0);
                        if (ok) gameSettings.boardStyle = 0;
                    }
                    case 82 -> {
                        boolean ok = g.applyTheme(1);
                        if (ok) gameSettings.boardStyle = 1;
                    }
                    case 83 -> {
                        boolean ok = g.applyTheme(2);
                        if (ok) gameSettings.boardStyle = 2;
                    }
                    case 84 -> {
                        boolean ok = g.applyTheme(3);
                        if (ok) gameSettings.boardStyle = 3;
                    }
                    case 85 -> gameSettings.autoCheck = !gameSettings.autoCheck;
                    case 86 -> {
                        boolean target = !gameSettings.flash;
                        gameSettings.flash = target;
                        final AtomicBoolean blink = g.mastermind.flash;
                        if (blink.get() != target) {
                            blink.set(target);
                        }
                    }
                    default -> {

                    }
                }
            }

            // Every non-icon DOWN plays sound 5, even when no key matched or the settings are null.
            game.playSound(5);
            return;
        }

        // ACTION_UP / ACTION_CANCEL : si es icono, recicla y finaliza el tool
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) && isIcon) {
            objetivo.onRecycle();
            final touch.TouchHandler t = activeTool;
            if (t != null) {
                synchronized (t) {
                    activeTool.onTouch(objetivo, event);
                }
                activeTool = null;
            }
            return;
        }
        // moves / others: nothing
    }

    /**
     * Controla el arrastre mediante un SwipeTouchHandler.
     *
     * @param objetivo Sprite tocado.
     * @param event    Evento de movimiento.
     */
    public void handlePanTouch(final Sprite objetivo, final MotionEvent event) {

        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN -> {

                synchronized (toolLock) {
                    final touch.TouchHandler nt = new SwipeTouchHandler();
                    activeTool = nt;
                    nt.onTouch(objetivo, event);
                }
            }
            case MotionEvent.ACTION_MOVE -> {
                if (activeTool != null) activeTool.onTouch(objetivo, event);
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {

                    final touch.TouchHandler t = activeTool;

                    if (t != null) {

                        synchronized (t) {

                            activeTool.onTouch(objetivo, event);
                        }

                        activeTool = null;
                    }
            }
            default -> {

            }
        }
    }

    /**
     * Procesa interacción sobre piezas del tablero.
     *
     * <ul>
     *   <li>Pieza con color de una fila anterior: arrastra una copia hasta la fila actual.</li>
     *   <li>Pieza con color de la fila actual: delega en {@code handlePieceDrag}.</li>
     *   <li>Celda vacía de la fila actual con una pieza seleccionada: mueve la selección (tap tap).</li>
     *   <li>Cualquier otra fila: restablece el estado.</li>
     * </ul>
     *
     * @param objetivo Sprite correspondiente a la celda piece.
     * @param event    Evento actual.
     */
    public void handlePieceTouch(final Sprite objetivo, final MotionEvent event) {

        // Verificar que el sprite es BoardPiece
        if (objetivo.getSortKey() != 36) {
            resetState();

            return;
        }
        final BoardPiece p = (BoardPiece) objetivo;
        final MastermindGame gs = this.gameState;
        final int key = p.index;
        final BoardItem item = p.board;
        final int row = item.frame;
        final boolean isEmpty = gs.isEmptyCell(row, key);

        // A filled cell from an earlier row can be dragged as a copy onto the current row. The
        // original stays in place.
        if (!isEmpty && row >= 0 && row < gs.currentRow) {

            handlePressStart(p, event);

            if (pressed.get()) {
                return;
            }

            final int rowNow = item.frame;

            // Row and emptiness are checked again after the long-press step, because
            // handlePressStart may have changed state.
            if (!gs.isEmptyCell(rowNow, key) && rowNow >= 0 && rowNow <= gs.currentRow) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN -> {
                        dragging.set(false);
                        holding.set(true);
                        this.game.playSound(3);
                        this.game.clearSelection();
                    }
                    case MotionEvent.ACTION_MOVE -> {
                        if (!dragging.get()) {

                            if (!holding.get()) this.game.playSound(3);

                            // The copy takes the original's geometry, column and owner. It is
                            // drawn on layer 7 and captured. Then the original is restored, so
                            // only the copy follows the finger.
                            final BoardPiece clone = new BoardPiece(
                                    p.getX(),
                                    p.getY(),
                                    p.getWidth2(),
                                    p.getHeight2(),
                                    p.index,
                                    p.board
                            );

                            clone.isClone = true;

                            this.clonedPiece = clone;

                            dragging.set(true);

                            selectedPiece.set(this.clonedPiece);

                            this.clonedPiece.setPosition(
                                    touchX - (this.clonedPiece.getWidth2() / 2f),
                                    touchY - (this.clonedPiece.getHeight2() / 2f)
                            );

                            this.gameView.addToLayer(7, this.clonedPiece);

                            this.gameView.setCaptured(this.clonedPiece);

                            p.resetPosition();
                        }
                        // On the first move this repeats the centering just done. Later moves keep
                        // the copy centered under the finger.
                        if (this.clonedPiece != null) {
                            this.clonedPiece.setPosition(
                                    touchX - this.clonedPiece.getWidth2() / 2f,
                                    touchY - this.clonedPiece.getHeight2() / 2f
                            );
                        }
                    }
                    case MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {

                        if (dragging.get()) {

                            this.gameView.setCaptured(null);

                            this.gameView.removeSprite(this.clonedPiece);

                            this.clonedPiece = null;

                            int fila = gs.currentRow;

                            FlipCard zoom = this.gameView.getPanelZoom();

                            boolean hit;

                            // When zoomed, the drop is tested against the zoom panel. Otherwise it
                            // is tested against the current row group. Both tests allow a margin
                            // of one piece height.
                            if (this.game.isZoomed()) {
                                hit = zoom.containsPointWithMargin(p.getX(), p.getY(), p.getHeight2());
                            } else {
                                CellGroup fila2 = boardStrip.cells[fila];
                                hit = fila2.containsPointWithMargin(p.getX(), p.getY(), p.getHeight2());
                            }

                            if (hit) {
                                BoardPiece objeto = null;
                                if (this.game.isZoomed()) {
                                    float tx = touchX;
                                    float ty = touchY;
                                    if (zoom.containsPoint(tx, ty)) {
                                        // The target cell comes from the finger position. It may
                                        // be null, and movePiece receives it as is.
                                        objeto = zoom.valueCell.cell.findCellAt(tx, ty);
                                    }
                                } else {
                                    objeto = boardStrip.findCellAt(touchX, touchY, fila);
                                }
                                this.game.movePiece(p, objeto);
                            } else {
                                // A miss plays sound 8 and copies nothing.
                                this.game.playSound(8);
                            }

                            dragging.set(false);
                            holding.set(false);
                        }
                    }
                    default -> {

                    }
                }
            }

        } else if (row == gs.currentRow) {

            handlePressStart(p, event);

            if (pressed.get()) {
                return;
            }

            if (!isEmpty) {
                handlePieceDrag(p, event);
                return;
            }

            // Tapping an empty cell of the current row while another cell is selected moves the
            // selected color to this cell.
            if (gs.isEmptyCell(item.frame, key) && item.frame == gs.currentRow) {

                final BoardPiece selected = this.game.selectedCell.get();

                if (selected != null) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN -> dragging.set(false);
                        case MotionEvent.ACTION_MOVE -> {

                            // Leaving the tapped cell turns the tap into a drag. The target is
                            // then found again on release.
                            if (!p.containsPoint(touchX, touchY)) {

                                dragging.set(true);
                            }
                        }
                        case MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {

                            BoardPiece objeto = p;

                            if (dragging.get()) {

                                // Index 22 finds the target on the board row. Index 59 finds it in
                                // the zoom panel. A release outside the zoom panel gives a null
                                // target.
                                if (p.getSortIndex() == 22) {

                                    objeto = boardStrip.findCellAt(touchX, touchY, gs.currentRow);

                                } else if (p.getSortIndex() == 59) {

                                    FlipCard zoom = this.gameView.getPanelZoom();

                                    float touchXPoint = touchX;
                                    float touchYPoint = touchY;

                                    if (zoom.containsPoint(touchXPoint, touchYPoint)) {
                                        objeto = zoom.valueCell.cell.findCellAt(touchXPoint, touchYPoint);
                                    } else {
                                        objeto = null;
                                    }

                                }

                                dragging.set(false);
                            }
                            // Mover la pieza seleccionada y limpiar la selección
                            this.game.movePiece(selected, objeto);
                            // The selection is cleared after every release on this path, whether
                            // or not the move happened.
                            this.game.clearSelection();
                        }
                        default -> {

                        }
                    }
                }
            }

        } else {

            resetState();
        }
    }


    /**
     * Maneja el gesto de arrastrar una pieza del tablero.
     * Incluye lógica de arrastre, intercambio o borrado de celdas y selección de piezas (tap tap).
     *
     * @param piece   Pieza actual.
     * @param event   Evento táctil que desencadenó la acción.
     */
    public void handlePieceDrag(final BoardPiece piece, final MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {

                dragging.set(false);

                holding.set(true);

                this.game.playSound(3);

                final BoardPiece sp = this.game.selectedCell.get();

                if (sp != null) {
                    sp.setSelected(false);
                }
                return;
            }
            case MotionEvent.ACTION_MOVE -> {
                if (!dragging.get()) {

                    if (!holding.get()) {
                        this.game.playSound(3);
                        BoardPiece sp = this.game.selectedCell.get();
                        if (sp != null) {
                            sp.setSelected(false);
                        }
                    }

                    // The piece is kept centered under the finger. Half its size is used as the
                    // offset. For example, a 40x40 piece uses offsets of 20.
                    dragOffsetX = piece.getWidth2() * 0.5f;
                    dragOffsetY = piece.getHeight2() * 0.5f;

                    gameView.setCaptured(piece);
                    dragging.set(true);
                }

                piece.setPosition(touchX - dragOffsetX, touchY - dragOffsetY);
                return;
            }
            // Release events fall through to the drop handling below. Every other action returns.
            case MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> { /* continúa abajo */ }

            default -> {
                return;
            }
        }

        this.gameView.setCaptured(null);

        final MastermindGame gs = this.gameState;
        final int fila = gs.currentRow;

        BoardPiece dropCell = null;
        final FlipCard zoom = this.gameView.getPanelZoom();

        final int tipo = piece.getSortIndex();
        final int key = piece.index;
        final BoardItem item = piece.board;

        // Index 50 works as tap-tap selection. Releasing over the same piece toggles its selection
        // or moves the selection to it. Releasing elsewhere targets the cell under the finger.
        if (tipo == 50) {
            // selección (tap tap)
            if (!piece.hitTestHome(touchX, touchY)) {

                this.game.clearSelection();

                BoardPiece objeto = null;

                if (this.game.isZoomed()) {

                    if (zoom.containsPoint(touchX, touchY)) {
                        objeto = zoom.valueCell.cell.findCellAt(touchX, touchY);
                    }
                } else {

                    objeto = boardStrip.findCellAt(touchX, touchY, fila);
                }
                dropCell = objeto;
            } else {

                AtomicReference<BoardPiece> seleccion = this.game.selectedCell;

                if (seleccion.get() == null) {

                    seleccion.set(piece);
                    seleccion.get().setSelected(true);

                } else if (seleccion.get().equals(piece)) {

                    seleccion.get().setSelected(false);
                    seleccion.set(null);

                } else {

                    seleccion.get().setSelected(false);
                    seleccion.set(piece);
                    seleccion.get().setSelected(true);
                }
                dragging.set(false);
                dropCell = null;
            }
        } else {

            this.game.clearSelection();

            if (piece.getSortIndex() == 22) {

                final CellGroup[] grupos = boardStrip.cells;
                CellGroup grupo;

                // The row index is bounds-checked and the group must be visible before its strip is
                // searched. Otherwise the target is null.
                if (fila >= 0 && fila < grupos.length && grupos[fila].visible.get()
                        && (grupo = grupos[fila]).containsPoint(touchX, touchY)) {
                    dropCell = grupo.cell.cellAt(touchX);
                } else {
                    dropCell = null;
                }

            } else if (piece.getSortIndex() == 59) {

                if (zoom.containsPoint(touchX, touchY)) {
                    dropCell = zoom.valueCell.cell.cellAt(touchX);
                } else {
                    dropCell = null;
                }
            } else {
                dropCell = null;
            }
        }

        // ELIMINAR O INTERCAMBIAR
        if (dragging.get()) {
            // Index 50 moves straight to the target, which may be null.
            if (piece.getSortIndex() == 50) {

                this.game.movePiece(piece, dropCell);

            } else if (piece.getSortIndex() == 22 || piece.getSortIndex() == 59) {
                boolean hit;
                if (this.game.isZoomed()) {
                    hit = zoom.containsPointWithMargin(piece.getX(), piece.getY(), piece.getHeight2());
                } else {
                    CellGroup fila2 = boardStrip.cells[fila];
                    hit = fila2.containsPointWithMargin(piece.getX(), piece.getY(), piece.getHeight2());
                }
                if (hit) {
                    int dest = this.game.mastermind.currentRow;
                    if (dropCell != null) {
                        int destKey = dropCell.index;
                        BoardItem destItem = dropCell.board;
                        if (!piece.equals(dropCell)) {
                            int origin = item.frame;
                            // A move applies only within the current row, from a filled cell to an
                            // empty one. Any other drop on the row plays sound 8.
                            if (origin == dest && destItem.frame == dest && !this.game.mastermind.isEmptyCell(origin, key) && this.game.mastermind.isEmptyCell(destItem.frame, destKey)) {
                                final MastermindGame g = this.game.mastermind;
                                final int[][] board = g.board;
                                if (board != null) {
                                    final int upRow = g.currentRow;
                                    final int[] rowArr = board[upRow];
                                    // Mover el color a la celda vacía de la fila actual
                                    if (key != destKey && key >= 0 && key < rowArr.length && destKey >= 0 && destKey < rowArr.length) {
                                        final int val = rowArr[key];
                                        if (val != 0 && rowArr[destKey] == 0) {
                                            g.setCell(upRow, key, 0);
                                            g.setCell(g.currentRow, destKey, val);
                                        }
                                    }
                                }
                                this.game.playSound(6);
                            } else {
                                this.game.playSound(8);
                            }
                        } else {
                            this.game.playSound(8);
                        }
                    } else {
                        this.game.playSound(8);
                    }
                } else {
                    // Soltada fuera de la fila: borrar el color de la celda
                    final boolean rowFull = this.game.mastermind.isRowFull();
                    final MastermindGame g = this.game.mastermind;
                    final int origin = item.frame;
                    if (g.board != null && g.canRemove(origin, key)) {
                        g.setCell(origin, key, 0);
                        this.game.playSound(7);
                        if (!this.game.mastermind.finished.get() && rowFull) {
                            this.game.gameView.removeOkPanel();
                        }
                    }
                }
            }
        }

        // The piece always returns to its slot and the flags are cleared, whatever the outcome of
        // the drop.
        piece.resetPosition();
        dragging.set(false);
        holding.set(false);
    }

}
