package unnamed;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Builds and tracks UI menus and the widgets they contain.
public final class UiHandler {

	public static boolean debugEnabled = false;

	// Helper methods for reading this class's static configuration tables.
	static String optionText(int row, int col) {
		// Rows are numbered from 10030, so row 10030 reads optionTexts[0] and row 10031 reads
		// optionTexts[1]. Each entry holds two strings, so col must be 0 or 1; any other row or
		// col throws.
		return optionTexts[row - 10030][col];
	}

	/**
	 * Returns the index of the first activeSlots row that contains option, or -1 if none does. If
	 * an id appeared in two rows, the earlier row would win.
	 */
	private static int findRow(int option) {
		for (int i = 0; i < activeSlots.length; i++) {
			for (int j = 0; j < activeSlots[i].length; j++) {
				if (activeSlots[i][j] == option) {
					return i;
				}
			}
		}
		return -1;
	}

	// A row with two entries whose second is 0 or 1 is a single on/off option.
	static final boolean isToggleRow(int row) {
		return activeSlots[row].length == 2 && (activeSlots[row][1] == 0 || activeSlots[row][1] == 1);
	}

	/**
	 * Returns options with the choice applied; an option found in no row leaves options unchanged.
	 */
	static final int applyOption(int options, int option) {
		int row;
		if ((row = findRow(option)) < 0) {
			return options;
		}
		// Shift binds looser than minus, so this is 1 << (option - 10050): option 10053 gives bit
		// 3 (value 8). Java masks an int shift distance to 5 bits, so ids must stay within
		// 10050..10081 to get their own bit.
		int flag = 1 << option - 10050;
		boolean turnOn;
		// A toggle row flips the option's single bit on each call.
		if (isToggleRow(row)) {
			turnOn = !Logger.hasFlag(flag, options);
			options = Logger.setFlag(turnOn, flag, options);
		} else {
			// Choice row: every id of 10050 or above in the row is passed to setBit with false, so
			// at most one bit of the row stays on. For row {10051, 10033, 10052}, choosing 10052
			// clears bits 1 and 2 and then sets bit 2.
			for (int j = 0; j < activeSlots[row].length; j++) {
				if (activeSlots[row][j] >= 10050) {
					turnOn = false;
					options = Logger.setFlag(turnOn, 1 << activeSlots[row][j] - 10050, options);
				}
			}
			// An id below 10050 has no bit, so choosing it leaves the whole row cleared, and that
			// cleared state reads as this choice.
			if (option >= 10050) {
				turnOn = true;
				options = Logger.setFlag(turnOn, flag, options);
			}
		}
		return options;
	}

	/**
	 * Returns false for an option found in no row.
	 */
	static final boolean isOptionSet(int options, int option) {
		int row;
		if ((row = findRow(option)) < 0) {
			return false;
		}
		if (isToggleRow(row)) {
			int flag = 1 << option - 10050;
			boolean isSet = Logger.hasFlag(flag, options);
			// A toggle row whose second entry is 0 stores its bit inverted, so the option reads as
			// on while the bit is clear.
			if (activeSlots[row][1] == 0) {
				return !isSet;
			}
			return isSet;
		}
		// An id below 10050 counts as chosen only while no bit of its row is set. For row {10034,
		// 10050}, 10034 is chosen exactly when bit 0 is clear.
		if (option < 10050) {
			for (int j = 0; j < activeSlots[row].length; j++) {
				if (activeSlots[row][j] >= 10050 && Logger.hasFlag(1 << activeSlots[row][j] - 10050, options)) {
					return false;
				}
			}
			return true;
		}
		return Logger.hasFlag(1 << option - 10050, options);
	}

	// Tracks optional menu flags.
	private int mode2;

	/**
	 * Sets or clears every bit of mask at once.
	 */
	public final void setFlag(boolean enabled, int mask) {
		if (enabled) {
			mode2 |= mask;
		} else {
			mode2 &= ~mask;
		}
	}

	/**
	 * True if any bit of mask is set, not only if all of them are.
	 */
	public final boolean hasFlag(int mask) {
		return (mode2 & mask) != 0;
	}

	public final void setType(short type) {
		mode = type;
	}

	// Indicates what kind of menu / list type this handler is displaying.
	short mode = -1;

	/**
	 * Returns -1 until setType or one of the factory methods assigns a type.
	 */
	public final short getType() {
		return mode;
	}

	private static Vector pending = new Vector();

	// Child widgets keyed by their event id.
	private Hashtable properties;

	public final Hashtable getChildren() {
		return properties;
	}

	/**
	 * Sets bit 2, which the constructor leaves clear.
	 */
	public final void markReady() {
		setFlag(true, 2);
	}

	/**
	 * A modal handler is not closed by a tap outside its root window: bit 16, which the
	 * constructor sets, is cleared for it (see the pointer release in cycle()).
	 */
	public final void setModal(boolean modal) {
		setFlag(!modal, 16);
	}

	// High-level UI state.
	private int state = 0;

	public final void setMode(int state) {
		this.state = state;
	}

	public final int getMode() {
		return state;
	}

	// Root window.
	private Menu container;

	public final Menu getRootWindow() {
		return container;
	}

	/**
	 * Gives 0 while no root window is attached.
	 */
	final int getRootWidth() {
		if (container != null) {
			return container.getViewWidth();
		}
		return 0;
	}

	/**
	 * The root window's type: 1 marks a full-screen window (it pauses the game logic and hides the
	 * windows under it), 3 a window that covers the ones under it (see updateWindow). Gives 0 while
	 * no root window is attached.
	 */
	final int getRootHeight() {
		if (container != null) {
			return container.getType();
		}
		return 0;
	}

	/**
	 * True while there is no root window or it is not visible, so paint draws nothing.
	 */
	public final boolean isHidden() {
		return container == null || !container.isVisible();
	}

	// Parent/owner navigation.
	private UiHandler parent;
	private UiHandler overlay;

	public final UiHandler getParent() {
		return parent;
	}

	public final void setParent(UiHandler parent) {
		this.parent = parent;
	}

	// Generic attached object.
	private Object data;

	public final Object getData() {
		return data;
	}

	/**
	 * Returns null both when no data is attached and when the data is not a PagedList.
	 */
	public final PagedList getPagedList() {
		if (data == null) {
			return null;
		}

		if (!(data instanceof PagedList)) {
			return null;
		}

		return (PagedList) data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setOwner(UiHandler overlay) {
		this.overlay = overlay;
	}

	// Current and previous child menu contents.
	private GWidget focusedWidget;

	public final GWidget getCurrentWindow() {
		return focusedWidget;
	}

	private GWidget focusedWidget2;

	public final GWidget getPreviousWindow() {
		return focusedWidget2;
	}

	/**
	 * Only one earlier window is kept; the one before it is dropped.
	 */
	public final void pushWindow(GWidget newItem) {
		focusedWidget2 = focusedWidget;
		focusedWidget = newItem;
	}

	// UI interaction handler.
	private EventHandler layout;

	public final void initHandler() {
		layout = UIAction.getInstance();
	}

	public final void setHandler(EventHandler commandListener) {
		layout = commandListener;
	}

	public final EventHandler getHandler() {
		return layout;
	}

	// Switches the root window to type 3 unless attach is set.
	public final void updateWindow(boolean attach) {
		GWidget w;

		if ((w = container) == null) {
			return;
		}

		if (!attach) {
			w.setType(3);
		}
	}

	// Sends an event to the bound handler.
	public final void notifyHandler(int action) {
		// Without a bound handler the event is dropped.
		if (layout == null) {
			return;
		}
		// An exception from the handler is printed and swallowed, so it never reaches the caller.
		try {
			layout.onEvent(this, action);
			return;
		} catch (Exception e) {
			Exception e2 = e;
			e2.printStackTrace();
		}
	}

	private Vector children = new Vector();

	public final GWidget getChildAt(int idx) {
		// A negative or out-of-range index gives null instead of throwing.
		if (children == null || idx < 0 || idx >= children.size()) {
			return null;
		}

		return (GWidget) children.elementAt(idx);
	}

	/**
	 * idx is an event id, not a position; the result is null if that child is missing or is not a
	 * GridWindow.
	 */
	public final GridWindow getMenuAt(int idx) {
		GWidget w;

		if ((w = getChildById(idx)) instanceof GridWindow) {
			return (GridWindow) w;
		}

		return null;
	}

	public final GWidget getChildById(int idx) {
		// The table is created lazily, so before the first addChild every lookup gives null.
		if (properties == null) {
			return null;
		}

		return (GWidget) properties.get(new Integer(idx));
	}

	/**
	 * Adds the same widget objects, not copies. A source widget whose id is already registered
	 * here replaces the one already present.
	 */
	public final void copyChildren(UiHandler src) {
		if (src == null) {
			return;
		}
		UiHandler source = src;
		Hashtable hashtable;
		if ((hashtable = src.properties) == null) {
			return;
		}
		Enumeration keys = hashtable.keys();
		while (keys.hasMoreElements()) {
			addChild((GWidget) hashtable.get((Integer) keys.nextElement()));
		}
	}

	/**
	 * Children are keyed by event id. A widget with a negative id is never registered, and a
	 * second widget with the same id replaces the first.
	 */
	public final void addChild(GWidget item) {
		if (item == null) {
			return;
		}
		if (item.getEvent() < 0) {
			return;
		}
		if (properties == null) {
			properties = new Hashtable();
		}

		properties.put(new Integer(item.getEvent()), item);
	}

	private void addChildWithId(GWidget w, int idx) {
		if (w == null) {
			return;
		}
		// The widget's own event id is overwritten before it is registered under it.
		w.setEvent(idx);
		addChild(w);
	}

	/**
	 * A new handler starts with bits 1 and 16 set and bit 2 clear until markReady is called.
	 */
	private UiHandler(boolean baseMenu) {
		setFlag(false, 2);
		setFlag(true, 16);
		boolean flag = true;
		UiHandler self = this;
		setFlag(flag, 1);
	}

	// Creates a handler around an existing root window and registers all its widgets.
	public static UiHandler createFromRoot(Menu window) {
		UiHandler ui;
		(ui = new UiHandler(true)).container = window;
		// Registers the root, every nested Menu and all their items, so getChildById can reach any
		// widget in the tree.
		ui.registerTree(window);
		UiHandler handler = ui;
		ui.layout = UIAction.getInstance();
		push(ui);
		return ui;
	}

	private void registerTree(Menu window) {
		if (window == null) {
			return;
		}
		// Each nested Menu is registered itself before its items. When ids collide, the widget
		// reached later replaces the earlier one.
		addChild(window);
		for (int i = 0; i < window.children.size(); i++) {
			GWidget item;
			if ((item = (GWidget) window.children.elementAt(i)) == null) {
				continue;
			}
			if (item instanceof Menu) {
				registerTree((Menu) item);
			} else {
				addChild(item);
			}
		}
	}

	// Builds a dialog for the given entity from template 13, with the given options.
	public static UiHandler createChatMenu(
			String[] triggerLabels, Object triggerValue, UiHandler parent, Entity target, String description) {
		// Returns null without a target, and also when any step below throws.
		if (target == null) {
			return null;
		}

		try {
			UiHandler dialog = create(13);
			UiHandler menuHandler = dialog;
			UiHandler dialogRef = dialog;
			dialog.layout = UIAction.getInstance();
			UiHandler parent2 = parent;
			UiHandler dialogTarget = dialog;
			dialogTarget.parent = parent2;
			PagedList dialogPanel;
			(dialogPanel = PagedList.create(dialog)).setPageRenderer(target);

			if (target != null) {
				Label nameLabel;

				if ((nameLabel = (Label) dialog.getChildById(3)) != null) {
					Entity contact;
					Label label = nameLabel;
					Entity entity = target;
					// When the target's getLevel equals GameWorld.getPlayerLevel, the current
					// player's name is shown instead of the target's.
					label.setText((contact = target).getLevel() == GameWorld.getPlayerLevel()
							? GameWorld.currentPlayer.getName() : entity.getName());
				}

				Label levelLabel;

				if ((levelLabel = (Label) dialog.getChildById(4)) != null) {
					Entity entity = target;
					Label label = levelLabel;

					label.setText(entity.getLevelText(true));
				} else {
					// Without child 4, the level text is appended to the name and set on the name
					// label instead.
					Entity entity2 = target;
					Label label2 = nameLabel;

					if (label2 != null) {
						String levelText = (new StringBuffer()).append(entity2.getName()).append(entity2.getLevelText(true)).toString();
						label2.setText(levelText);
					}
				}

				Label relationLabel;

				if ((relationLabel = (Label) dialog.getChildById(7)) != null) {
					Entity entity = target;
					String relationText = null;
					// The prefix is added only to a non-empty note; an empty or null note is
					// passed on unchanged.
					if (!Logger.isEmpty(relationText = (entity).getRemark())) {
						relationText = (new StringBuffer()).append("ghi ch\u00fa: ").append(relationText).toString();
					}

					relationLabel.setText(relationText);
				}
			}

			ScrollableTextArea textBox;
			if ((textBox = (ScrollableTextArea) dialog.getChildById(5)) != null) {
				// With no description, the text box is hidden inside child 6 rather than shown
				// empty.
				if (Logger.isEmpty(description)) {
					Menu separator2;
					if ((separator2 = (Menu) dialog
							.getChildById(6)) != null) {
						separator2.setChildVisible(textBox, false);
					}
				} else {
					textBox.setText(description);
				}
			}

			// The template must provide child 2 as a GridWindow; if it does not, the exception
			// handler below returns null.
			GridWindow menuList = (GridWindow) dialog.getChildById(2);

			menuList.addChoiceMenu((Label) dialog.getChildById(1), triggerLabels, -1);
			menuList.setUserData(triggerValue);
			// The layout is arranged before push so the menu is registered at its final size.
			dialog.centerRootPanel();
			push(dialog);
			return dialog;
		} catch (Exception e) {
			Exception ex = e;

			e.printStackTrace();
		}
		return null;
	}

	// Creates a list menu at the given position with the default action handler.
	public static UiHandler createListMenu(
			String[] labels, int[] colors, int[] ids, int x, int y, byte tag) {
		// The type passed on is always 1, with no parent and no value.
		return createListMenuWithHandler(labels, colors, ids, x, y, (byte) 1, null, UIAction.getInstance(), null);
	}

	// Creates a simple list menu with an explicit owner and value.
	public static UiHandler createListMenuWithHandler(String[] labels, int[] colors, int[] ids, int x, int y,
			byte tag, UiHandler parent,
			EventHandler listener, Object value) {
		try {
			UiHandler menu = create(16);
			UiHandler output2 = menu;
			UiHandler parent2 = parent;
			UiHandler menuRef = menu;
			menu.parent = parent2;
			short mode = (short) tag;
			UiHandler modeTarget = output2;
			output2.mode = mode;
			EventHandler handler = listener;
			UiHandler handlerTarget = output2;
			output2.layout = handler;
			GridWindow grid = (GridWindow) output2.getChildById(2);

			// Panel width is the widest label plus 30 pixels, for example 90 for a longest label
			// of 60.
			grid.addChoiceMenu((Label) output2.getChildById(1), labels, colors, ids,
					TextFormat.maxWidth(labels) + 30);
			grid.setCompact(true);

			grid.setUserData(value);
			int screenHeight = GameCanvas.screenHeight;
			GWidget board;

			// The height of HUD child 50 is taken off the usable screen height.
			if (WorldHud.mainDialog != null && (board = WorldHud.mainDialog.getChildById(50)) != null) {
				screenHeight -= board.getViewHeight();
			}

			UiHandler sizeSource = output2;
			int height = output2.container.getViewHeight();
			int drawX = x;
			int drawY = y;
			// Only the bottom edge is clamped. With usable height 280, menu height 100 and y 250,
			// the menu moves up to 180. A menu taller than the usable height ends up at a negative
			// y, and x is never adjusted.
			if (y + height > screenHeight) {
				drawY = screenHeight - height;
			}

			output2.container.setPosition(drawX, drawY);
			UiHandler layoutTarget = output2;
			output2.container.pack();
			push(output2);
			return output2;
		} catch (Exception e) {
			Throwable exProcess = e;
			Logger.log((Object) e.toString());
			exProcess.printStackTrace();
		}

		return null;
	}

	// Creates a list menu without a fixed panel width.
	public static UiHandler createMenuWithDefault(
			String[] labels, Object value, int type, EventHandler owner, short ownerKind, UiHandler parent) {
		return createMenu(labels, value, type, owner, ownerKind, parent, -1);
	}

	public static UiHandler createMenu(String[] itemNames, Object value, int selectedIndex,
			EventHandler parent, short mode, UiHandler handler, int panelWidth) {
		try {
			UiHandler created = create(16);
			UiHandler menu = created;
			EventHandler handler2 = parent;
			UiHandler handlerTarget = created;
			created.layout = handler2;
			short mode2 = mode;
			UiHandler modeTarget = menu;
			menu.mode = mode2;
			UiHandler handler3 = handler;
			UiHandler parentTarget = menu;
			menu.parent = handler3;
			GridWindow panel = (GridWindow) menu.getChildById(2);
			// A width of 0 or less keeps the template's width; createMenuWithDefault passes -1.
			if (panelWidth > 0) {
				panel.setPanelWidth(panelWidth);
			}

			panel.addChoiceMenu((Label) menu.getChildById(1), itemNames, selectedIndex);

			panel.setUserData(value);
			menu.centerRootPanel();
			push(menu);

			return menu;
		} catch (Exception e) {
			Exception ex = e;

			e.printStackTrace();
		}
		return null;
	}

	// Creates a titled menu, passing null for the fourth argument.
	public static UiHandler createNamedMenu(
			String title, String[] options, Object value, EventHandler listener, byte tag, UiHandler parent) {
		return createWindow(title, options, value, null, listener, tag, parent);
	}

	// Option configuration tables.
	private static String[][] optionTexts = {
			{ "Hi\u1ec7n t\u00ean", "\u0110\u01a1n gi\u1ea3n" }, { "B\u1ea3n \u0111\u1ed3 nh\u1ecf ", "\u0110\u01a1n gi\u1ea3n" },
			{ "Hi\u1ec7n n.v\u1eadt", "\u0110\u01a1n gi\u1ea3n" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng xin v\u00e0o \u0111\u1ed9i", "Cho ph\u00e9p th\u1ee7 c\u00f4ng" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng m\u1eddi v\u00e0o \u0111\u1ed9i", "Cho ph\u00e9p th\u1ee7 c\u00f4ng" },
			{ "S\u1ed1 d\u00f2ng chat", "1 h\u00e0ng" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng b\u00e1i s\u01b0", "Cho ph\u00e9p th\u1ee7 c\u00f4ng" },
			{ "B\u1ea3n \u0111\u1ed3(Cho nh\u1ea3y h\u00ecnh)", "M.\u0111\u1ecbnh" },
			{ "H\u00ecnh \u0111\u1ed9ng(Cho nh\u1ea3y h\u00ecnh)", "M\u1eb7c \u0111\u1ecbnh" },
			{ "H\u00ecnh nh\u00e2n v\u1eadt(Cho nh\u1ea3y h\u00ecnh)", "M\u1eb7c \u0111\u1ecbnh" },
			{ "S\u1ed1 n.v\u1eadt", "T\u1ea5t c\u1ea3" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng m\u1eddi v\u00e0o \u0111\u1ed9i", "T\u1ef1 \u0111\u1ed9ng t\u1eeb ch\u1ed1i" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng xin v\u00e0o \u0111\u1ed9i", "Cho ph\u00e9p t\u1ef1 \u0111\u1ed9ng" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng xin v\u00e0o \u0111\u1ed9i", "T\u1ef1 \u0111\u1ed9ng t\u1eeb ch\u1ed1i" },
			{ "Chat th\u1ebf gi\u1edbi", "\u0110\u00f3ng" }, { "Chat khu v\u1ef1c", "\u0110\u00f3ng" },
			{ "Chat qu\u1ed1c gia", "\u0110\u00f3ng" }, { "Chat \u0111\u1ed9i", "\u0110\u00f3ng" }, { "PM", "\u0110\u00f3ng" },
			{ "Hi\u1ec7n th\u00fa c\u01b0\u1ee1i", "\u0110\u00f3ng" },
			{ "Hi\u1ec7n tr\u00e2n th\u00fa", "\u0110\u00f3ng" },
			{ "L\u1ec7nh tr\u00e2n th\u00fa", "\u0110\u00f3ng" },
			{ "S\u1ed1 d\u00f2ng chat", "L\u01b0u" }, { "S\u1ed1 d\u00f2ng chat", "3 h\u00e0ng" },
			{ "S\u1ed1 d\u00f2ng chat", "\u0110\u00f3ng" },
			{ "\u0110\u1ed1i ph\u01b0\u01a1ng b\u00e1i s\u01b0", "T\u1ef1 \u0111\u1ed9ng t\u1eeb ch\u1ed1i" },
			{ "Tr\u1ee3 Gi\u00fap", "\u0110\u00f3ng" }, { "Li\u00ean bang", "\u0110\u00f3ng" }, { "", "" },
			{ "B\u1ea3n \u0111\u1ed3 nh\u1ecf", "Chi ti\u1ebft" }, { "B\u1ea3n \u0111\u1ed3 nh\u1ecf", "\u0110\u00f3ng" },
			{ "Hi\u1ec7n t\u00ean", "Chi ti\u1ebft" }, { "Hi\u1ec7n t\u00ean", "\u0110\u00f3ng" },
			{ "Hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i", "L\u01b0u" },
			{ "Hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i", "Chi ti\u1ebft" },
			{ "Hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i", "\u0110\u00f3ng" },
			{ "B\u1ea3n \u0111\u1ed3(Cho nh\u1ea3y h\u00ecnh)", "\u0110\u01a1n gi\u1ea3n" },
			{ "B\u1ea3n \u0111\u1ed3(Cho nh\u1ea3y h\u00ecnh)", "\u0110\u00f3ng" },
			{ "H\u00ecnh \u0111\u1ed9ng(Cho nh\u1ea3y h\u00ecnh)", "\u0110\u01a1n gi\u1ea3n" },
			{ "H\u00ecnh nh\u00e2n v\u1eadt(Cho nh\u1ea3y h\u00ecnh)", "\u0110\u01a1n gi\u1ea3n" },
			{ "S\u1ed1 ng\u01b0\u1eddi ch\u01a1i(Cho nh\u1ea3y h\u00ecnh)", "50 ng\u01b0\u1eddi" },
			{ "S\u1ed1 ng\u01b0\u1eddi ch\u01a1i(Cho nh\u1ea3y h\u00ecnh)", "20 ng\u01b0\u1eddi" }
	};
	/**
	 * Each row lists the ids of one setting. Ids of 10050 or above own bit (id - 10050), and the
	 * highest id here, 10066, uses bit 16. An id below 10050 is the row's bit-less choice, and a
	 * second entry of 0 or 1 makes the row a toggle.
	 */
	private static int[][] componentIds = {
			{ 10051, 10033, 10052 }, { 10034, 10050 }, { 10036, 10064 }, { 10060, 0 }, { 10065, 0 },
			{ 10035, 10063 }, { 10053, 0 }, { 10054, 0 }, { 10055, 0 }, { 10056, 0 }, { 10057, 0 }, { 10066, 0 }
	};
	private static String[] chatLabels = { "\u0110\u1ed1i ph\u01b0\u01a1ng xin v\u00e0o \u0111\u1ed9i",
			"\u0110\u1ed1i ph\u01b0\u01a1ng m\u1eddi v\u00e0o \u0111\u1ed9i",
			"\u0110\u1ed1i ph\u01b0\u01a1ng b\u00e1i s\u01b0",
			"M\u1edf:  Truy\u1ec1n l\u1ec7nh tr\u00e2n th\u00fa th\u1ee7 c\u00f4ng \n\u0110\u00f3ng:  Tr\u00e2n th\u00fa t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng",
			"M\u1edf:  Hi\u1ec7n Tr\u1ee3 Gi\u00fap\n\u0110\u00f3ng:  \u0110\u00f3ng Tr\u1ee3 Gi\u00fap",
			"S\u1ed1 d\u00f2ng chat", "Chat th\u1ebf gi\u1edbi", "Chat khu v\u1ef1c", "Chat qu\u1ed1c gia", "Chat \u0111\u1ed9i",
			"PM", "Li\u00ean bang" };
	private static int[][] groupIds = {
			{ 10030, 10070, 10071 }, { 10031, 10068, 10069 }, { 10032, 10073, 10074 }, { 10037, 10075, 10076 },
			{ 10038, 10077 }, { 10039, 10078 }, { 10040, 10079, 10080 }
	};
	private static String[] settingDescriptions = { "\u0110\u01a1n gi\u1ea3n:" +
			"  Hi\u1ec7n t\u00ean ng\u01b0\u1eddi ch\u01a1i m\u1eb7c \u0111\u1ecbnh\nChi ti\u1ebft:  T\u00ean ng\u01b0\u1eddi ch\u01a1i hi\u1ec7n r\u00f5 r\u00e0ng/cff0000(\u1ea2nh h\u01b0\u1edfng \u0111\u1ed9 m\u01b0\u1ee3t)/p\n\u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n t\u00ean ng\u01b0\u1eddi ch\u01a1i/c00ff00(M\u01b0\u1ee3t)/p",
			"\u0110\u01a1n gi\u1ea3n:  Kh\u00f4ng hi\u1ec7n qu\u00e1i\n\u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n b\u1ea3n \u0111\u1ed3 nh\u1ecf/c00ff00(M\u01b0\u1ee3t)/p",
			"\u0110\u01a1n gi\u1ea3n:  Ch\u1ec9 hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i quanh m\u00ecnh\nChi ti\u1ebft:  Hi\u1ec7n to\u00e0n b\u1ed9/cff0000(\u1ea2nh h\u01b0\u1edfng \u0111\u1ed9 m\u01b0\u1ee3t)/p\n \u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i kh\u00e1c/c00ff00(M\u01b0\u1ee3t)/p",
			"M\u1eb7c \u0111\u1ecbnh:  B\u1ea3n \u0111\u1ed3 \u0111\u1eb9p\n\u0110\u01a1n gi\u1ea3n:  B\u1ea3n \u0111\u1ed3 \u0111\u01a1n gi\u1ea3n/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n \u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n nguy\u00ean t\u1ed1 b\u1ea3n \u0111\u1ed3/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p",
			"M\u1eb7c \u0111\u1ecbnh:  NPC phong ph\u00fa, h\u00ecnh \u0111\u1ed9ng qu\u00e1i v\u1eadt\n\u0110\u01a1n gi\u1ea3n:  H\u00ecnh \u0111\u1ed9ng b\u1ea3n ti\u1ebft ki\u1ec7m/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p",
			"M\u1eb7c \u0111\u1ecbnh:  Nhi\u1ec1u h\u00ecnh \u0111\u1ed5i trang b\u1ecb\n\u0110\u01a1n gi\u1ea3n:  T\u1ec9 l\u1ec7 nh\u1ecf, h\u00ecnh \u0111\u1ed9ng t\u00e1c \u0111\u01a1n gi\u1ea3n/c00ff00(Ti\u1ebft ki\u1ec7m b\u1ed9 nh\u1edb, game m\u01b0\u1ee3t)/p",
			"T\u1ea5t c\u1ea3:  T\u1ea3i m\u1ecdi ng\u01b0\u1eddi ch\u01a1i b\u1ea3n \u0111\u1ed3\n50 ho\u1eb7c 20 ng\u01b0\u1eddi:  T\u1ea3i kh\u00f4ng qu\u00e1 50 ho\u1eb7c 20 ng\u01b0\u1eddi tr\u00ean b\u1ea3n \u0111\u1ed3 (/c00ff00Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng/p,/cff0000Nh\u01b0ng \u1ea3nh h\u01b0\u1edfng t\u1edbi t\u01b0\u01a1ng t\u00e1c/p)\nNhi\u1ec1u ng\u01b0\u1eddi v\u00e0 c\u1ea7n x\u00e3 giao, c\u00f3 th\u1ec3 thi\u1ebft l\u1eadp <T\u1ea5t c\u1ea3>, l\u00fac kh\u00e1c n\u00ean thi\u1ebft l\u1eadp <50/20> ng\u01b0\u1eddi" };
	// Aliases of the tables above; declared after them so they are initialized first. They are
	// the id table and the description table the settings screen toggles: they start as
	// componentIds and chatLabels and applySettingsToUi swaps them.
	static int[][] activeSlots = componentIds;
	static String[] labels = chatLabels;

	private static final Hashtable cache = new Hashtable();
	private Menu contentRoot;
	/**
	 * Last pointer X seen, used as the base for the next drag delta.
	 */
	private int counter;

	/**
	 * Last pointer Y seen, used as the base for the next drag delta.
	 */
	private int flags;

	/**
	 * Drag distance since the last press, counted only while a scroll target exists; taps on
	 * release are judged against it.
	 */
	private int offsetY;
	/**
	 * Hold target for the current press, looked up once per press while flag 32 is clear.
	 */
	private static GWidget lastWidget = null;

	/**
	 * Total drag distance since the last press, whether or not there is a scroll target; shared by
	 * all handlers.
	 */
	private static short activeMode = 0;
	public boolean enabled = false;


    /**
     * Builds a window from template 15, lays it out, centers it and pushes it. Any exception is
     * printed and the method returns null, so callers must handle a null result.
     */
    public static UiHandler createWindow(String message, String[] options, Object windowData, int[] optionValues,
            EventHandler handler, byte windowMode, UiHandler parentHandler) {
        try {
            UiHandler windowHandler = create(15);
            windowHandler.layout = handler;
            windowHandler.mode = windowMode;
            windowHandler.parent = parentHandler;
            layoutWindow(windowHandler, message, options, windowData, optionValues, true);
            windowHandler.centerRootPanel();
            push(windowHandler);
            return windowHandler;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void refreshWindow(UiHandler handler, String message, String[] options, Object windowData) {
        // Child 2 is the option grid, 3 is the row label template and 1 is the text area. A child
        // that is missing is skipped, not treated as an error.
        GridWindow grid = (GridWindow) handler.getChildById(2);
        Label label = (Label) handler.getChildById(3);
        int focusVal = 0;
        int offset = 0;
        if (grid != null) {
            grid.setUserData(windowData);
            // Focus and scroll are read before reset() because reset() and setScrollOffset(0) lose
            // them. They are restored only after the window has been centered again.
            focusVal = grid.focusIndex;
            if (grid.getScrollView() != null) {
                offset = grid.getScrollView().getScrollValue();
            }

            grid.reset();
            // reset() keeps the rows; the old choices go before the new ones are added.
            grid.removeAll();
            grid.setScrollOffset(0);
            grid.addChoiceMenu(label, options, -1);
        }

        setTitle(handler, message);
        Menu container = handler.container;
        if (container != null) {
            container.setScrollOffset(0);
        }

        handler.centerRootPanel();
        if (grid != null) {
            // When the new option list is shorter than the old focus index, focus falls back to
            // row 0 instead of pointing past the end.
            if (focusVal >= grid.getChildCount()) {
                grid.setFocusIndex(0);
                grid.ensureVisible(grid.focused);
            } else {
                grid.setFocusIndex(focusVal);
                // Scrolls by the negated saved scroll value to bring back the position the user
                // had before the refresh.
                grid.scrollBy(0, -offset);
            }
        }

    }

    public static void setTitle(UiHandler handler, String message) {
        // A null handler or an empty message leaves the current text unchanged.
        if (handler == null) {
            return;
        }
        ScrollableTextArea textArea = (ScrollableTextArea) handler.getChildById(1);
        if (textArea != null && !Logger.isEmpty(message)) {
            textArea.setText(message);
        }

    }

    private static void layoutWindow(UiHandler handler, String message, String[] options, Object windowData,
            int[] optionValues, boolean initial) {
        try {
            // Only the layout with container id 504 has the grid, label and text-area children.
            // Any other template is returned from untouched.
            if (handler.container.getId() != 504) {
                return;
            }

            GridWindow grid = (GridWindow) handler.getChildById(2);
            Label label = (Label) handler.getChildById(3);
            if (grid != null) {
                if (options != null) {
                    grid.addChoiceMenu(label, options, null, optionValues, -1);
                }

                grid.setUserData(windowData);
            }

            ScrollableTextArea textArea;
            if ((textArea = (ScrollableTextArea) handler.getChildById(1)) != null) {
                // The text area grows only for one or two options. For example, a grid max height
                // of 200 with 2 rows of height 40 leaves 120 to add to the text area.
                if (options != null && options.length <= 2 && label != null && grid != null) {
                    int gapY;
                    // Let the text take the height the short option list leaves free
                    if ((gapY = grid.getMaxHeight() - options.length * label.getViewHeight()) > 0) {
                        textArea.setMaxHeight(textArea.getMaxHeight() + gapY);
                        textArea.setViewHeight(textArea.getMaxHeight());
                    }

                    System.out.println("===textArea=getMaxH()==" + textArea.getMaxHeight()
                            + "======textArea=getH()==" + textArea.getViewHeight());
                }
                setTitle(handler, message);
            }

            handler.centerRootPanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void showGemDialog(UiHandler handler, Player3 player, String extraText, boolean choosingGem) {
        if (player == null) {
            return;
        }

        try {
            // handler.data must be a GameItem. Anything else throws, and the exception is printed
            // by the catch below, so the window is not refreshed.
            GameItem item = (GameItem) handler.data;
            PlayerBag bag;
            if ((bag = player.bag) == null) {
                return;
            }

            Vector items = bag.getMatchingItems(item);

            if (items == null) {
                items = new Vector();
            }

            // A null placeholder is inserted at index 0, and a second one at index 1 when
            // gemEffect2 >= 20 on an odd slot. The labels are built from this same vector, so
            // label positions line up with the grid data.
            items.insertElementAt(null, 0);
            if (item.gemEffect2 >= 20 && GameItem.isOddSlot(item.gemEffect1)) {
                items.insertElementAt(null, 1);
            }

            String[] itemLabels = GameWorld.getItemLabels(items, false);
            String title = "\n" + item.getDisplayName(true) + "\n";
            String text = TextFormat.format("Trang b\u1ecb kh\u1ea3m n\u1ea1m c\u1ee7a mi: %U",
                    title + RichText.wrapWithColor(item.getEnhanceText(true), 65280));
            if (choosingGem) {
                if (item.isBroken()) {
                    text = text + "\n" + RichText.wrapWithColor("Trang b\u1ecb n\u00e0y l\u1ea7n tr\u01b0\u1edbc kh\u1ea3m th\u1ea5t b\u1ea1i, n\u1ebfu ti\u1ebfp t\u1ee5c kh\u1ea3m s\u1ebd x\u00f3a thu\u1ed9c t\u00ednh kh\u1ea3m l\u00fac tr\u01b0\u1edbc, t\u00ednh to\u00e1n l\u1ea1i",
                            16711680);
                }

                text = text + TextFormat.format("\nH\u00e3y ch\u1ecdn b\u1ea3o th\u1ea1ch mu\u1ed1n kh\u1ea3m %U",
                        item.getSuccessRate(choosingGem));
            }

            if (extraText != null) {
                text = text + "\n" + extraText;
            }

            // The success-rate text goes in different places. When choosing a gem it is formatted
            // into the prompt above; otherwise it is appended directly here.
            if (!choosingGem) {
                text = text + item.getSuccessRate(choosingGem);
            }

            refreshWindow(handler, text
                    + "\n\n/cffff00Khi thu\u1ed9c t\u00ednh c\u01a1 b\u1ea3n c\u1ee7a b\u1ea3o th\u1ea1ch trang b\u1ecb v\u01b0\u1ee3t qu\u00e1 /c00ff0020/p, c\u00f3 th\u1ec3 d\u00f9ng b\u1ea3o th\u1ea1ch kh\u00e1c thay th\u1ebf./p",
                    itemLabels, items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static final short selectOption(String dialogTitle, String dialogText) {
        return selectOption(dialogTitle, dialogText, 3);
    }

    public static final short selectOption(String dialogTitle, String dialogText, int textAlignment) {
        return selectOption(dialogTitle, dialogText, Strings.get(23), Strings.get(4), textAlignment);
    }

    /**
     * Blocks the caller until the dialog closes. The result is 20 if the dialog could not be
     * built, or if it closed while mode was still the sentinel 1. Otherwise the result is whatever
     * mode the dialog set.
     */
    public static final short selectOption(String dialogTitle, String dialogText, String yesButtonText,
            String noButtonText, int textAlignment) {
        UiHandler dialogHandler;
        if ((dialogHandler = openDialog(dialogTitle, dialogText, yesButtonText, noButtonText, textAlignment)) == null) {
            return 20;
        } else {
            // Mode 1 is set before the loop so that "closed without a choice" can be told apart
            // from a real answer.
            dialogHandler.mode = 1;
            // Keys and pointers are cleared so input pressed before the dialog opened cannot
            // answer it.
            GameCanvas.resetKeys();
            GameCanvas.resetPointers();

            // Run the game loop until the dialog is closed
            for (;;) {
                GameCanvas.instance.update();
                if (dialogHandler.hasFlag(2)) {
                    if (dialogHandler.mode == 1) {
                        return 20;
                    }

                    return dialogHandler.mode;
                }

                GameCanvas.instance.repaintNow();
                // Each pass is one update, a repaint and a 50 ms sleep, so the loop runs at about
                // 20 passes per second.
                Logger.sleep(50L);
            }
        }
    }

    public static final UiHandler openDialog(String title, String text, int alignment) {
        return buildDialog(title, text, 6, null, null, null);
    }

    public static final UiHandler openDialog(String title, String text, String positiveText, String negativeText,
            int alignment) {
        return buildDialog(title, text, alignment, positiveText, negativeText, null);
    }

    public static final UiHandler openDialog(String title, String text, String positiveText, String negativeText,
            long time, Object dialogData) {
        return buildDialog(title, text, 3, positiveText, negativeText, dialogData);
    }

    /**
     * Template 14 children are 1 body, 2 positive button, 3 negative button and 4 title. A null or
     * empty text keeps the template's own label. On failure the method returns null.
     */
    private static UiHandler buildDialog(String titleText, String bodyText, int textAlignment, String positiveText,
            String negativeText, Object dialogData) {
        try {
            UiHandler dialogHandler = create(14);
            Label label;
            dialogHandler.layout = UIAction.getInstance();
            dialogHandler.container.setUserData(dialogData);
            ScrollableTextArea bodyTextArea;
            if ((bodyTextArea = (ScrollableTextArea) dialogHandler.getChildById(1)) != null) {
                bodyTextArea.setText(bodyText);
                bodyTextArea.setAlignment(textAlignment);
            }

            if ((label = (Label) dialogHandler.getChildById(2)) != null && !Logger.isEmpty(positiveText)) {
                label.setText(positiveText);
            }

            if ((label = (Label) dialogHandler.getChildById(3)) != null && !Logger.isEmpty(negativeText)) {
                label.setText(negativeText);
            }
            // The answers of a dialog about a thing (a server notice) carry it: UIAction sends the
            // answer with the notice's id.
            if (dialogData != null) {
                dialogHandler.getChildById(2).setUserData(dialogData);
                dialogHandler.getChildById(3).setUserData(dialogData);
            }

            if ((label = (Label) dialogHandler.getChildById(4)) != null && !Logger.isEmpty(titleText)) {
                label.setText(titleText);
            }

            dialogHandler.centerRootPanel();
            push(dialogHandler);
            return dialogHandler;
        } catch (Exception dialogException) {
            dialogException.printStackTrace();
            return null;
        }
    }

    /**
     * The error text plus the code in brackets is stored in GameCanvas.urlToOpen before switching
     * to stage 127. For example, code 5 appends "(5)".
     */
    public static void setErrorCode(int errorCode) {
        String errorText = Strings.get(24);
        GameCanvas.urlToOpen = errorText + "(" + errorCode + ")";
        GameWorld.changeStage(127);
    }

    public static UiHandler openInfoDialog(String message) {
        return openDialog(Strings.get(14), message, true);
    }

    public static UiHandler openConfirmDialog(String message) {
        return openDialog(Strings.get(57), message, true);
    }

    public static UiHandler openWarningDialog(String message) {
        return openDialog(Strings.get(15), message, true);
    }

    public static UiHandler openDialog(String title, String text) {
        return openDialog(title, text, true);
    }

    public static UiHandler openDialog(String title, String text, boolean modal) {
        return openDialog(title, text, 3, (byte) 0, modal);
    }

    public static UiHandler openDialog(String title, String text, int alignment, boolean modal) {
        return openDialog(title, text, alignment, (byte) 0, true);
    }

    public static UiHandler openDialog(String title, String text, byte dialogMode, boolean modal) {
        return openDialog(title, text, 3, (byte) 5, true);
    }

    /**
     * Empty text returns null before any widget is created. Callers get null both here and when
     * building throws.
     */
    public static UiHandler openDialog(String title, String text, int alignment, byte dialogMode, boolean modal) {
        if (Logger.isEmpty(text)) {
            return null;
        }
        try {
            UiHandler handler = create(7);
            handler.layout = UIAction.getInstance();
            handler.mode = dialogMode;
            handler.setModal(modal);
            Menu menu = handler.container;
            Label label;
            if ((title != null && title.length() != 0) && (label = (Label) handler.getChildById(1)) != null) {
                label.setText(title);
            }
            // Children 2 and 3 are used without null checks. If either is missing, the exception
            // is caught and the method returns null.
            LinePanel linePanel = (LinePanel) handler.getChildById(2);
            ScrollableTextArea textArea;
            (textArea = (ScrollableTextArea) handler.getChildById(3)).setAlignment(alignment);
            textArea.setText(text);
            linePanel.addChild(textArea);
            // Child 4 is added to the line panel only when the text does not fit in its area.
            if (textArea.scrollable) {
                linePanel.addChild(handler.getChildById(4));
            }
            menu.addChild(linePanel);
            updatePageIndicator(handler, 0, false);
            handler.centerRootPanel();
            push(handler);
            return handler;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void openBagPanel(int ownerId, Vector skills, Hashtable skillData) {
        UiHandler handler = create(36);
        PagedList pagedList = new PagedList(handler);
        handler.layout = UIAction.getInstance();
        Player3 player;
        // Owner type 1 shows the current player's companion. Any other owner type shows the
        // current player.
        player = ItemUtil.getPetKind(ownerId) == 1
                ? (Player3) GameWorld.currentPlayer.getCompanion()
                : GameWorld.currentPlayer;

        // A null skill list becomes an empty vector, so the paged list always holds a list.
        if (skills == null) {
            skills = new Vector();
        }

        pagedList.setPageObjList(skills);
        pagedList.pageData = skillData;
        pagedList.setPageListener(player);
        // The transition width is two thirds of the screen minus 20. For example, a 240-pixel
        // screen gives (80 << 1) - 20 = 140.
        handler.container.setTooltip(new Tooltip((GameCanvas.screenWidth / 3 << 1) - 20, 2, true));
        refreshEquipmentPanel(handler, true);
        push(handler);
    }

    /**
     * Returns early when there is no paged list, no page listener player or no grid 3601. All
     * three are required before any row is rebuilt.
     */
    public static void refreshEquipmentPanel(UiHandler handler, boolean resetFocus) {
        if (handler == null) {
            return;
        }

        try {
            PagedList pagedList;
            if ((pagedList = handler.getPagedList()) == null) {
                return;
            }

            Player3 player;
            if ((player = pagedList.getPageListener()) == null) {
                return;
            }

            GridWindow grid;
            if ((grid = (GridWindow) handler.getChildById(3601)) == null) {
                return;
            }

            Label label;
            if ((label = (Label) handler.getChildById(3602)) != null) {
                label.setText(player.getStat(5) + "\u0110i\u1ec3m");
            }

            Player3 currentPlayer = GameWorld.currentPlayer;
            updateEquipStats(handler, currentPlayer, false);
            // Focus and scroll are saved before clearItems() so they can be restored after the
            // rows are rebuilt, unless resetFocus is set.
            int focusIndex = grid.focusIndex;
            int scrollY = 0;
            if (grid.getScrollView() != null) {
                scrollY = grid.getScrollView().getScrollValue();
            }

            grid.removeAll();
            LinePanel headerTemplate = (LinePanel) handler.getChildById(3603);
            LinePanel lockedTemplate = (LinePanel) handler.getChildById(3605);
            LinePanel learnedTemplate = (LinePanel) handler.getChildById(3615);
            // Sections always appear in the order type 3, 1, 2, 4. If any of the three row
            // templates is missing, the grid is left cleared.
            if (headerTemplate != null && lockedTemplate != null && learnedTemplate != null) {
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 3,
                        "Ch\u1ee7 \u0111\u1ed9ng");
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 1,
                        "B\u1ecb \u0111\u1ed9ng");
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 2,
                        "T\u1ef1 \u0111\u1ed9ng");
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 4,
                        "L\u00e3ng qu\u00ean");
                handler.centerRootPanel();
                if (resetFocus) {
                    grid.setFocusIndex(0);
                } else {
                    grid.select(focusIndex);
                    grid.scrollBy(0, -scrollY);
                }

                if ((label = (Label) handler.getChildById(3614)) != null) {
                    // Skills that are null, bonus-only or excluded by ItemUtil are not counted.
                    // The label shows counted/GameCanvas.logoIndex.
                    int counted = 0;
                    if (player.skills != null && player.skills.size() > 0) {
                        for (int i = 0; i < player.skills.size(); ++i) {
                            Skill skill;
                            if ((skill = (Skill) player.skills.elementAt(i)) != null
                                    && !skill.isBonusOnly() && !ItemUtil.isExcludedSkill((short) skill.skillId)) {
                                ++counted;
                            }
                        }
                    }

                    label.setText(counted + "/" + GameCanvas.logoIndex);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds a header row only when the filtered list has at least one skill. Each non-null skill is
     * then followed by a row copied from the learned template or the locked template.
     */
    private static void fillSlotRow(PagedList pagedList, GridWindow grid, LinePanel headerTemplate,
            LinePanel lockedTemplate, LinePanel learnedTemplate, Player3 player, byte skillType, String header) {
        Vector slotSkills;
        if ((slotSkills = Player3.filterSkills(pagedList.getPageObjList(), skillType)) != null) {
            if (slotSkills.size() > 0) {
                LinePanel row = (LinePanel) headerTemplate.copy();
                Label label;
                if ((label = (Label) row.findChild(3604)) != null) {
                    label.setText(header);
                }

                grid.addChild(row);
                int firstReq = player.getStat(71);
                int secondReq = player.getStat(72);

                for (int i = 0; i < slotSkills.size(); ++i) {
                    Skill skill;
                    if ((skill = (Skill) slotSkills.elementAt(i)) != null) {
                        int skillLevel;
                        // A skill counts as learned when the player's level in that skill id is at
                        // least skill.level.
                        boolean learned = (skillLevel = player.getSkillLevel(skill.skillId)) >= skill.level;
                        if (learned) {
                            row = (LinePanel) learnedTemplate.copy();
                        } else {
                            row = (LinePanel) lockedTemplate.copy();
                        }

                        row.setUserData(skill);
                        if ((label = (Label) row.findChild(3606)) != null) {
                            // The extra suffix is added when the skill's required job differs from
                            // the player's job.
                            label.setText(skill.skillName
                                    + (player.getJob() != skill.reqJob ? "(V\u01b0\u1ee3t ch\u1ee9c)" : ""));
                            if (!Skill.matchesWeaponReq(firstReq, secondReq, skill)) {
                                label.normalColor = 16711680;
                            }
                        }

                        if ((label = (Label) row.findChild(3612)) != null) {
                            label.setText(TextFormat.format(Strings.get(177), skill.level + ""));
                        }

                        if ((label = (Label) row.findChild(3607)) != null) {
                            label.setText(skill.spCost + "");
                            if (player.skillPoints < skill.spCost) {
                                label.normalColor = 16711680;
                            }
                        }

                        if ((label = (Label) row.findChild(3608)) != null) {
                            label.setText(skill.getMoneyCost() + "");
                            if (GameWorld.currentPlayer.getStat(skill.getMoneyType()) < skill.getMoneyCost()) {
                                label.normalColor = 16711680;
                            }
                        }

                        GIcon icon;
                        if ((icon = (GIcon) row.findChild(3609)) != null) {
                            icon.setIndex(skill.getMoneyIndex());
                        }

                        if ((label = (Label) row.findChild(3610)) != null) {
                            int skillId = skill.skillId;
                            Object value;
                            // Shows "playerLevel/value", where value comes from an Integer stored
                            // in pageData under the skill id. For example, level 3 with 5 stored
                            // gives "3/5". A missing or non-Integer value shows the fixed fallback
                            // text.
                            label.setText(skillLevel + "/"
                                    + (!(pagedList.pageData instanceof Hashtable) ? "Kh\u00f4ng"
                                            : (value = ((Hashtable) pagedList.pageData).get(new Integer(skillId))) == null
                                                    ? "Kh\u00f4ng"
                                                    : !(value instanceof Integer) ? "Kh\u00f4ng" : value.toString()));
                        }

                        grid.addChild(row);
                    }
                }
            }
        }
    }

    /**
     * The default tab is 12. Only a positive tabId changes both the selected tab and the tab bar
     * highlight.
     */
    public static UiHandler createTabPanel(byte tabMode, int tabId) {
        UiHandler handler = create(37);
        PagedList pagedList;
        (pagedList = PagedList.create(handler)).pageData = null;
        handler.layout = UIAction.getInstance();
        handler.mode = tabMode;
        if (tabMode == 0) {
            handler.container.setTooltip(new Tooltip(Tooltip.maxWidth, 2, true));
        }

        int selectedTab = 12;
        if (tabId > 0) {
            selectedTab = tabId;
            GridWindow tabs;
            if ((tabs = handler.getMenuAt(11)) != null) {
                tabs.focusWidget(tabs.findChild(tabId));
            }
        }

        UIAction.handleMenuAction(handler, selectedTab, null);
        handler.centerRootPanel();
        push(handler);
        // The guide flag is cleared before guide 4 starts, so that guide runs at most once.
        if (GameWorld.enabled && GameWorld.hasGuideFlag(2048)) {
            GameWorld.setGuideFlag(false, 2048);
            GameWorld.beginGuide(4);
        }
        return handler;
    }

    public static void refreshPanel(UiHandler handler, boolean resetFocus) {
        if (handler == null) {
            return;
        }

        try {
            // All four tab panels are detached first so that only the selected one is attached
            // afterward.
            Menu menu;
            (menu = handler.container).removeChild(handler.getChildById(14), false);
            menu.removeChild(handler.getChildById(8109), false);
            menu.removeChild(handler.getChildById(11301), false);
            menu.removeChild(handler.getChildById(11913), false);
            int tabId = 12;
            Object panel;
            GridWindow tabs;
            if ((tabs = handler.getMenuAt(11)) != null && tabs.focused != null) {
                tabId = tabs.focused.getId();
            }

            if (tabs != null) {
                tabs.focusWidget(tabs.findChild(tabId));
            }

            // Panels other than the first are built on first use
            switch (tabId) {
                case 12:
                    panel = handler.getChildById(14);
                    menu.addChild((GWidget) panel);
                    break;
                case 13:
                    panel = handler.getChildById(8109);
                    if (panel == null) {
                        // copyChildren merges the built template's children into this handler so
                        // getChildById can find the new panel, and the next switch reuses it
                        // instead of creating it again.
                        handler.copyChildren(create(81));
                        panel = handler.getChildById(8109);
                    }

                    menu.addChild((GWidget) panel);
                    break;
                // Tabs 14, 15 and unknown ids attach no panel and get no content update.
                case 14:
                case 15:
                default:
                    break;
                case 16:
                    panel = handler.getChildById(11301);
                    if (panel == null) {
                        handler.copyChildren(create(113));
                        panel = handler.getChildById(11301);
                    }

                    menu.addChild((GWidget) panel);
                    break;
                case 17:
                case 18:
                    panel = handler.getChildById(11913);
                    if (panel == null) {
                        handler.copyChildren(create(119));
                        panel = handler.getChildById(11913);
                    }

                    menu.addChild((GWidget) panel);
            }

            // Content is filled only after relayout, so that the selected panel is already
            // attached.
            menu.pack();
            switch (tabId) {
                case 12:
                    updateMissionList(handler);
                    break;
                case 13:
                    UiHandler activityHandler;
                    if ((activityHandler = handler) == null) {
                        break;
                    }

                    try {
                        PagedList pagedList;
                        if ((pagedList = activityHandler.getPagedList()) == null) {
                            break;
                        }

                        GridWindow activityGrid;
                        if ((activityGrid = activityHandler.getMenuAt(8102)) == null) {
                            break;
                        }

                        // The grid is cleared before any check that can break out, so a missing
                        // template or missing data leaves the list empty.
                        activityGrid.removeAll();
                        LinePanel rowTemplate;
                        if ((rowTemplate = (LinePanel) activityHandler.getChildById(8103)) == null) {
                            break;
                        }

                        if (pagedList.pageData != null && pagedList.pageData instanceof Vector) {
                            Vector activities = (Vector) pagedList.pageData;
                            Logger.log((Object) ("activity size = " + activities.size()));

                            for (int i = 0; i < activities.size(); ++i) {
                                Object element;
                                if ((element = activities.elementAt(i)) != null && element instanceof Activity) {
                                    Activity activity = (Activity) element;
                                    LinePanel row;
                                    (row = (LinePanel) rowTemplate.copy()).setUserData(activity);
                                    Label label;
                                    if ((label = (Label) row.findChild(8104)) != null) {
                                        label.setText(activity != null ? activity.title : "");
                                    }

                                    if ((label = (Label) row.findChild(8105)) != null) {
                                        // The date label is shown only for activities with neither
                                        // a map nor a shop. Label 8110 below follows the opposite
                                        // rule.
                                        if (activity == null
                                                || !activity.hasMap() && !activity.hasShop()) {
                                            label.setVisible(true);
                                            label.setText(activity != null ? activity.dateInfo : "");
                                        } else {
                                            label.setVisible(false);
                                        }
                                    }

                                    if ((label = (Label) row.findChild(8108)) != null) {
                                        label.setVisible(false);
                                    }

                                    if ((label = (Label) row.findChild(8110)) != null && activity != null) {
                                        if (!activity.hasMap() && !activity.hasShop()) {
                                            label.setVisible(false);
                                        } else {
                                            label.setVisible(true);
                                        }
                                    }

                                    activityGrid.addChild(row);
                                }
                            }

                            activityGrid.pack();
                            // Focus moves to the first row only when nothing is selected, so an
                            // existing selection survives a refresh.
                            if (activityGrid.focused == null) {
                                activityGrid.setFocusIndex(0);
                            }
                        }
                    } catch (Exception activityException) {
                        activityException.printStackTrace();
                    }
                    break;
                case 14:
                case 15:
                default:
                    break;
                case 16:
                    updateActivityList(handler);
                    break;
                case 17:
                case 18:
                    updateUpgradeList(handler);
            }

            handler.centerRootPanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Rebuilds the upgrade grid from the paged list's upgrade info, one row per UpgradeInfo entry.
     * Any missing piece ends it quietly, and any exception is printed rather than thrown.
     */
    private static void updateUpgradeList(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }

        try {
            final PagedList pagedList;
            if ((pagedList = uiHandler.getPagedList()) == null) {
                return;
            }
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(11901)) == null) {
                return;
            }
            // The grid is cleared before the template row is looked up, so a missing template or
            // missing data leaves it empty instead of stale.
            gridWindow.removeAll();
            LinePanel linePanel;
            // The row template may be under id 11902 or, failing that, 11903; with neither there
            // is nothing to duplicate.
            if ((linePanel = (LinePanel)uiHandler.getChildById(11902)) == null && (linePanel = (LinePanel)uiHandler.getChildById(11903)) == null) {
                return;
            }
            final UpgradeInfo upgradeInfo;
            if ((upgradeInfo = pagedList.getPageUpgrade()) == null) {
                return;
            }
            final Vector items = upgradeInfo.items;
            Logger.log((Object)("GameUpGrade size = " + items.size()));
            for (int i = 0; i < items.size(); ++i) {
                Object entry;
                // Entries that are null or not UpgradeInfo are skipped, so the row count can be
                // smaller than items.size().
                if ((entry = items.elementAt(i)) != null && entry instanceof UpgradeInfo) {
                    final UpgradeInfo upgradeInfo2 = (UpgradeInfo)entry;
                    final Menu element;
                    (element = (LinePanel)linePanel.copy()).setUserData(upgradeInfo2);
                    final Label label;
                    if ((label = (Label)element.findChild(11905)) != null) {
                        label.setText((upgradeInfo2 != null) ? upgradeInfo2.title : "");
                    }
                    final Label label2;
                    if ((label2 = (Label)element.findChild(11906)) != null) {
                        label2.setVisible(upgradeInfo2 != null);

                        String a = "";
                        if (upgradeInfo2 != null) {
                            a = "Chưa xong";
                            if (upgradeInfo2.rsStatus == 2) {
                                a = "Đã xong";
                            }
                        }
                        label2.setText(a);
                    }
                    final GIcon gIcon;
                    if ((gIcon = (GIcon)element.findChild(11904)) != null) {
                        gIcon.setVisible(upgradeInfo2 != null);
                        if (upgradeInfo2 != null) {
                            // Frame 11 is used when rsStatus is 1, and otherwise iconId is capped
                            // at 11: iconId 4 gives frame 4, iconId 15 gives frame 11.
                            gIcon.setImageSet(Config.iconSheet, (upgradeInfo2.rsStatus == 1)?11:((upgradeInfo2.iconId > 11) ? 11 : upgradeInfo2.iconId), 0, 3);
                        }
                        gIcon.clipEnabled = true;
                    }
                    final GIcon gIcon2;
                    if ((gIcon2 = (GIcon)element.findChild(11907)) != null) {
                        gIcon2.setVisible(upgradeInfo2 != null);
                        if (upgradeInfo2 != null && upgradeInfo2.rsStatus == 2) {
                            gIcon2.setImageSet(Config.iconSheet, 0, 0, 3);
                        }
                        gIcon2.clipEnabled = true;
                    }
                    gridWindow.addChild(element);
                }
            }
            gridWindow.pack();
            // With nothing selected after a rebuild, the first row is picked so the detail panel
            // has something to show.
            if (gridWindow.focused == null) {
                gridWindow.select(0);
            }
            // The detail labels are filled from the selected row's data, which must be an
            // UpgradeInfo set at setData above.
            if (gridWindow.focused != null) {
                updateDataToCopyUIInfo(uiHandler, (UpgradeInfo)gridWindow.focused.getUserData());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the detail panel for one upgrade; each widget id is optional and is skipped when
     * absent.
     */
    public static void updateDataToCopyUIInfo(final UiHandler uiHandler, final UpgradeInfo upgradeInfo) {
        if (uiHandler == null) {
            Logger.log((Object)"UIHandler.updateDataToCopyUIInfo uiHandler == null ???");
            return;
        }
        Label label;
        if ((label = (Label)uiHandler.getChildById(11908)) != null) {
            label.setText((upgradeInfo != null)?("【" + upgradeInfo.title + "】"):"");
        }
        Label label2;
        if ((label2 = (Label)uiHandler.getChildById(11909)) != null) {

            String a = "";
            // The title is shown when id > 0 and rsStatus is 0, the unlock level when rsStatus is
            // 1, and any other status leaves the label blank.
            if (upgradeInfo.id > 0 && upgradeInfo.rsStatus == 0) {
                a = upgradeInfo.title;
            }
            else if (upgradeInfo.rsStatus == 1){
                a = TextFormat.format("Cấp hủy khóa Lv %U ", upgradeInfo.level + "");
            }

            label2.setText(a);
        }
        Label label3;
        if ((label3 = (Label)uiHandler.getChildById(11911)) != null) {

            String a2 = "";
            // Visibility and text use the same condition, so the label is hidden whenever its text
            // would be empty.
            label3.setVisible(upgradeInfo != null && upgradeInfo.id > 0 && upgradeInfo.rsStatus == 0);
            if (upgradeInfo != null && upgradeInfo.id > 0 && upgradeInfo.rsStatus == 0) {
                a2 = "(Dịch chuyển)";
            }
            label3.setText(a2);
        }
        final ScrollableTextArea scrollableTextArea;
        if ((scrollableTextArea = (ScrollableTextArea)uiHandler.getChildById(11910)) != null) {
            scrollableTextArea.setText((upgradeInfo != null)?upgradeInfo.description:"");
        }
    }

    /**
     * Rebuilds the activity grid from the paged list's activity; a missing player, grid, template
     * or activity ends it quietly.
     */
    public static void updateActivityList(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        try {
            final Entity i;
            if ((i = GameWorld.currentPlayer) == null) {
                return;
            }
            final PagedList pagedList;
            if ((pagedList = uiHandler.getPagedList()) == null) {
                return;
            }
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(11303)) == null) {
                return;
            }
            // The grid is cleared before the later checks, so an early return leaves it empty.
            gridWindow.removeAll();
            final LinePanel linePanel;
            if ((linePanel = (LinePanel)uiHandler.getChildById(11304)) == null) {
                return;
            }
            if (pagedList.getPageStore() == null) {
                return;
            }
            final RewardGroup h = pagedList.getPageStore();

            Label label;
            if ((label = (Label)uiHandler.getChildById(11302)) != null) {
                label.setRichText((h == null)?"":TextFormat.format("Đã đăng nhập /c00FF00%U/p ngày", h.total + ""));
            }
            final Vector h2 = h.children;
            Logger.log((Object)("activity size = " + h2.size()));
            for (int j = 0; j < h2.size(); ++j) {
                if (h2.elementAt(j) instanceof RewardGroup) {
                    final RewardGroup shop = (RewardGroup)h2.elementAt(j);
                    final Menu element;
                    (element = (LinePanel)linePanel.copy()).setUserData(shop);
                    final Label label2;
                    if ((label2 = (Label)element.findChild(11305)) != null && shop != null) {
                        // An item reward shows the first item's name; the gold and coin labels
                        // below appear only when itemCount is 0 or less.
                        if (shop.rewItemCount > 0) {
                            GameItem gameItem = null;
                            if (shop.rewItems.size() > 0) {
                                gameItem = (GameItem)shop.rewItems.elementAt(0);
                            }
                            label2.setRichText((gameItem != null) ? gameItem.getDisplayNameShort() : "");
                            label2.setVisible(true);
                        }
                        else {
                            label2.setVisible(false);
                        }
                    }
                    final Label label4;
                    if ((label4 = (Label)element.findChild(11309)) != null && shop != null) {
                        if (shop.rewItemCount <= 0 && shop.rewardLeaves > 0) {
                            label4.setText((shop != null) ? (shop.rewardLeaves + "") : "");
                            label4.setVisible(true);
                        }
                        else {
                            label4.setVisible(false);
                        }
                    }
                    final Label label5;
                    if ((label5 = (Label)element.findChild(11310)) != null && shop != null) {
                        if (shop.rewItemCount <= 0 && shop.rewardSilver > 0) {
                            label5.setText((shop != null) ? (shop.rewardSilver + "") : "");
                            // With no gold shown, the coin label is nudged 6 units along x.
                            if (shop.rewardLeaves <= 0) {
                                label5.setOffset(6, 0);
                            }
                            label5.setVisible(true);
                        }
                        else {
                            label5.setVisible(false);
                        }
                    }
                    final Label label6;
                    if ((label6 = (Label)element.findChild(11306)) != null) {
                        if (shop != null) {
                            // Required days are colored 16711680 (0xFF0000) when they exceed the
                            // login days, and 65280 (0x00FF00) otherwise.
                            label6.setRichText(TextFormat.format(Strings.get(211), RichText.wrapWithColor(shop.reqNum + "", (shop.reqNum > h.total) ? 16711680 : 65280)));
                            if (shop.isAcquire) {
                                label6.setVisible(false);
                            }
                            else {
                                label6.setVisible(true);
                            }
                        }
                        else {
                            label6.setText("");
                        }
                    }
                    final Label label7;
                    if ((label7 = (Label)element.findChild(11308)) != null) {
                        if (shop != null) {
                            // Same rule for level: 0xFF0000 when requiredLevel is above the
                            // player's level.
                            label7.setRichText(TextFormat.format(Strings.get(177), RichText.wrapWithColor(shop.reqLevel + "", (shop.reqLevel > i.getLevel()) ? 16711680 : 65280)));
                            if (shop.isAcquire) {
                                label7.setVisible(false);
                            }
                            else {
                                label7.setVisible(true);
                            }
                        }
                        else {
                            label7.setText("");
                        }
                    }
                    final GWidget f;
                    // The claimed marker is the inverse of the day and level requirement labels,
                    // which hide once claimed.
                    if ((f = (Label)element.findChild(11313)) != null && shop != null) {
                        if (shop.isAcquire) {
                            f.setVisible(true);
                        }
                        else {
                            f.setVisible(false);
                        }
                    }
                    gridWindow.addChild(element);
                }
            }
            gridWindow.pack();
            if (gridWindow.focused == null) {
                gridWindow.select(0);
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the mission grid: the challenge mission section first, then the main missions,
     * keeping the prior selection and scroll.
     */
    public static void updateMissionList(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        try {
            final Label label = (Label)uiHandler.getChildById(15);
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
                return;
            }
            // Selection index and scroll offset are saved before resetItems so the rebuild can
            // restore them instead of jumping to the top.
            final int b = gridWindow.focusIndex;
            int c = 0;
            if (gridWindow.getScroll() != null) {
                c = gridWindow.getScroll().getScrollValue();
            }
            gridWindow.resetItems();
            final LinePanel linePanel;
            if ((linePanel = (LinePanel)uiHandler.getChildById(6)) == null) {
                return;
            }
            final Player3 player5;
            if ((player5 = GameWorld.currentPlayer) == null) {
                return;
            }
            // The challenge mission shows from level 30 on, except in mode 1
            final boolean showRandom = player5.getLevel() >= 30 && uiHandler.mode != 1;

            // Draw random mission
            if (showRandom) {
                final RandomMission mission = RandomMission.load();
                final StringBuffer sb = new StringBuffer();
                if (mission != null) {
                    if (label != null) {
                        final Label label3;
                        (label3 = (Label)label.copy()).setText("Nhiệm vụ khiêu chiến" + ("(" + mission.myCount + "/" + mission.maxCount + ")"));
                        gridWindow.addChild(label3);
                    }

                    final Menu menu;
                    (menu = (LinePanel)linePanel.copy()).setUserData(mission);
                    final Label label2;
                    if ((label2 = (Label)menu.findChild(9)) != null) {
                        // States 0 to 4 each set the row text and action label. Any other state
                        // leaves the label untouched and the row text empty.
                        switch (mission.mystatus) {
                            case 0: {
                                sb.append(mission.title);
                                label2.setText(Strings.get(79));
                                break;
                            }

                            case 1: {
                                sb.append(TextFormat.format("%U(Xong)", mission.title));
                                label2.setText(Strings.get(170));
                                break;
                            }

                            case 2: {
                                sb.append("Nhiệm vụ khiêu chiến (Đang hồi)");
                                label2.setText(Strings.get(10));
                                label2.setEvent(11029);
                                break;
                            }

                            case 3: {
                                sb.append("Nhiệm vụ khiêu chiến (Có thể nhận) ");
                                label2.setText(Strings.get(172));
                                label2.setEvent(11023);
                                break;
                            }

                            case 4: {
                                sb.append("Xong hết");
                                label2.setText(Strings.get(10));
                                label2.setEvent(11023);
                                break;
                            }

                            default:
                                break;
                        }
                    }
                    final Label description;
                    if ((description = (Label)menu.findChild(7)) != null) {
                        description.setText(sb.toString());
                    }
                    gridWindow.addChild(menu);
                }
            }

            final Mission[] aa;
            // With no mission array the method stops here, after the challenge section is added
            // but before layoutItems and the tooltip update.
            if ((aa = player5.missions) == null || aa.length < 0) {
                return;
            }
            if (label != null) {
                final Label label3;
                (label3 = (Label)label.copy()).setText("Nhiệm vụ chính");
                gridWindow.addChild(label3);
            }

            for (int length = aa.length, k = 0; k < length; ++k) {
                final Mission mission;
                if ((mission = aa[k]) != null) {
                    final Menu menu;
                    (menu = (LinePanel)linePanel.copy()).setUserData(mission);
                    final Label label2;
                    if ((label2 = (Label)menu.findChild(7)) != null) {
                        label2.setRichText(mission.title + (mission.isSubmittable(GameWorld.currentPlayer) ? RichText.wrapWithColor("[Xong]", 65280) : ""));
                    }
                    gridWindow.addChild(menu);
                }
            }
            gridWindow.pack();
            // A first build selects row 0; otherwise the saved index is restored and the scroll
            // offset is applied negated.
            if (gridWindow.focused == null) {
                gridWindow.select(0);
            }
            else {
                gridWindow.select(b);
                gridWindow.scrollTo(0, -c);
            }
            // The tooltip is refreshed last, so it reads the restored selection.
            updateMissionTooltip(uiHandler, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the selected mission's description in the tooltip; when b is false the tooltip is
     * shown with null text.
     */
    public static void updateMissionTooltip(final UiHandler uiHandler, final boolean b) {
        if (uiHandler == null) {
            return;
        }
        try {
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
                return;
            }
            final Tooltip tooltip;
            // The tooltip is expected as the container's child 0; the cast fails if another widget
            // sits there.
            if ((tooltip = (Tooltip)uiHandler.container.getLayer(0)) == null) {
                return;
            }
            if (gridWindow.focused == null) {
                // A timer of 0 dismisses the tooltip when no row is selected.
                tooltip.setTimeout(0);
                return;
            }
            final Mission mission;
            if ((mission = (Mission)gridWindow.focused.getUserData()) == null) {
                return;
            }
            String text;
            // Random missions are described through RandomMission, and all others through their
            // own description.
            if (mission.isTeamMission()) {
                text = RandomMission.formatMissionText((RandomMission) mission);
            }
            else {
                text = mission.getDetailText(true);
            }
            if (!b) {
                text = null;
            }
            // The third argument tells whether the selected row is above the screen center, which
            // picks the tooltip's placement.
            tooltip.attachTo(text, gridWindow.focused, gridWindow.focused.getOffsetY() < GameCanvas.centerY, 2);
            tooltip.setTimeout(120);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void refresh() {
    }

    public static void updateList(final int n, final Vector vector, final boolean b) {
    }

    public static void updateListAt(final UiHandler uiHandler, final int n, final Vector vector) {
    }

    public static void fillPrimaryList(final UiHandler uiHandler, final Vector vector) {
        fillPrimaryList(uiHandler, vector, false);
    }

    /**
     * When b is true only the paged list is refreshed and the grid is not refilled.
     */
    private static void fillPrimaryList(final UiHandler uiHandler, final Vector vector, final boolean b) {
        if (uiHandler == null) { return; }
        try {
            final PagedList pagedList;
            if ((pagedList = (PagedList)uiHandler.data) == null) {
                return;
            }
            if (b) {
                pagedList.loadPageData();
                return;
            }
            // The primary list fills grid 15301, the secondary 15101; both then refresh the role
            // info.
            updateItemList(uiHandler.getMenuAt(15301), vector);
            final Player3 player = GameWorld.currentPlayer;
            updatePlayerEquipUI(uiHandler, player, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onPrimaryEvent(final byte b, final int n, final Object o, final UiHandler uiHandler) {
    }

    public static void onSecondaryEvent(final byte b, final int n, final Object o, final UiHandler uiHandler) {
    }

    public static void fillSecondaryList(final UiHandler uiHandler, final Vector vector) {
        fillSecondaryList(uiHandler, vector, false);
    }

    private static void fillSecondaryList(final UiHandler uiHandler, final Vector vector, final boolean b) {
        if (uiHandler == null) { return; }
        try {
            final PagedList pagedList;
            if ((pagedList = (PagedList)uiHandler.data) == null) {
                return;
            }
            if (b) {
                pagedList.loadPageData();
                return;
            }
            updateItemList(uiHandler.getMenuAt(15101), vector);
            final Player3 player = GameWorld.currentPlayer;
            updatePlayerEquipUI(uiHandler, player, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onToggle(final boolean b) {
    }

    /**
     * Labels each filter row by position and shows its current value, storing a default on rows
     * that have none yet.
     */
    public static void updateFilterMenu(final UiHandler uiHandler) {
        if (uiHandler == null) { return; }
        try {
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(15001)) == null) {
                return;
            }
            if (gridWindow.focused == null) {
                gridWindow.select(0);
            }
            final String[] array = { "Chọn", "Phẩm chất", "Lv", "Loại", "Kết hợp tên" };
            Label label = null;
            Object r = null;
            for (int i = 0; i < gridWindow.getChildCount(); ++i) {
                Menu menu;
                if ((menu = (Menu)gridWindow.getChild(i)) != null) {
                    r = menu.getUserData();
                    final int u = menu.getId();
                    Label label2;
                    if ((label2 = (Label)menu.getChild(0)) != null) {
                        // Rows past the fifth get an empty label.
                        label2.setText((i < array.length) ? array[i] : "");
                    }
                    if ((label = (Label)menu.getChild(1)) != null) {
                        String equipList = "";
                        switch (u) {
                            case 15004: {
                                if (r == null) {
                                    final byte level = GameWorld.currentPlayer.getLevel();
                                    // The default level bracket is the level divided by 10,
                                    // rounded up: level 25 gives 3, level 30 gives 3, level 0
                                    // gives 0.
                                    r = new Byte((byte)(level / 10 + ((level % 10 > 0) ? 1 : 0)));
                                    menu.setUserData(r);
                                }
                                // The value is stored back on the row, so later passes reuse it
                                // instead of recomputing from the level.
                                equipList = ItemUtil.getLevelName((byte)r);
                                break;
                            }
                            case 15006: {
                                if (r == null) {
                                    r = new String("");
                                    menu.setUserData(r);
                                }
                                equipList = (String)r;
                                break;
                            }
                            case 15003: {
                                if (r == null) {
                                    // The quality filter defaults to 3, and its label color
                                    // follows the quality.
                                    r = new Byte((byte)3);
                                    menu.setUserData(r);
                                }
                                final byte type = (byte)r;
                                label.normalColor = ItemUtil.getQualityColor((int)type);
                                equipList = ItemUtil.getQualityName(type, false);
                                break;
                            }
                            case 15005: {
                                if (r == null) {
                                    r = new Byte((byte)0);
                                    menu.setUserData(r);
                                }
                                equipList = ItemUtil.getTypeName((byte)r);
                                break;
                            }
                        }
                        label.setText(equipList);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes sure each filter label has a value, then recomputes the filtered items and refreshes
     * the list.
     */
    public static void applyFilter(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        try {
            final PagedList pagedList;
            if ((pagedList = (PagedList)uiHandler.data) == null) {
                return;
            }
            final Label label;
            if ((label = (Label)uiHandler.getChildById(15005)) != null) {
                if (label.getUserData() == null) {
                    label.setUserData(new Byte((byte)0));
                }
                label.setText(ItemUtil.getTypeName((byte)label.getUserData()));
            }
            final Label label2;
            if ((label2 = (Label)uiHandler.getChildById(15003)) != null) {
                if (label2.getUserData() == null) {
                    label2.setUserData(new Byte((byte)3));
                }
                final byte b;
                label2.normalColor = ItemUtil.getQualityColor(b = (byte)label2.getUserData());
                label2.setText(ItemUtil.getQualityName(b, false));
            }
            final Label label3;
            if ((label3 = (Label)uiHandler.getChildById(15004)) != null) {
                if (label3.getUserData() == null) {
                    // Unlike updateFilterMenu, a missing level value defaults to 0 here, not to
                    // the player's bracket.
                    label3.setUserData(new Byte((byte)0));
                }
                label3.setText(ItemUtil.getLevelName((byte)label3.getUserData()));
            }
            final Label labelX;
            if ((labelX = (Label)uiHandler.getChildById(15006)) != null) {
                if (labelX.getUserData() == null) {
                    labelX.setUserData((Object)new String(""));
                }
                labelX.setText(labelX.getUserData().toString());
            }

            // Flag 1024 is the mode chosen in createGoodsUI and is passed to the filter.
            pagedList.pageData = BonusItem.buildGoodsArgs(uiHandler, uiHandler.hasFlag(1024));
            // Flags 2 and 4 are cleared before the refresh that shows the new filtered items.
            pagedList.setFlag(false, 2);
            pagedList.setFlag(false, 4);
            pagedList.loadPageData();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows the goods window; b picks layout 207 over 68 and is kept as flag 1024.
     */
    public static void createGoodsUI(final boolean b) {
        Logger.log((Object)("UIHandler.createGoodsUI() " + b));
        // The world is prepared for the player's state before the window is created.
        GameWorld.prepare(GameWorld.currentPlayer.getState());

        int n = 68;
        if (b) {
             n = 207;
        }
        final UiHandler uiHandler = UiHandler.create(n);
        PagedList.create(uiHandler);
        uiHandler.layout = UIAction.getInstance();
        // The layout handler is set before initUi, and the flag is set only after it.
        uiHandler.centerRootPanel();
        uiHandler.setFlag(b, 1024);
        // This tooltip is what updateMissionTooltip reads as child 0. Its width is two thirds of
        // the screen: 240 gives 160.
        uiHandler.container.addChild(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
        // The tab handler gets the inverse of b.
        if (b) {
            onGoodsTabChanged(uiHandler, false);
        }
        else {
            onGoodsTabChanged(uiHandler, true);
        }
        push(uiHandler);
    }

    /**
     * Dispatches on the selected tab's title; b together with flag 1024 decides whether the list
     * is synced and the tab is opened.
     */
    public static void onGoodsTabChanged(final UiHandler data, final boolean b) {
        if (data == null) { return; }
        try {
            final GridWindow gridWindow;
            if ((gridWindow = data.getMenuAt(240)) == null) {
                return;
            }
            // Re-selecting the current index brings selected in line with selectedIndex before it
            // is read.
            gridWindow.select(gridWindow.focusIndex);

            Label current;
            if ((current = (Label)gridWindow.focused) == null) {
                return;
            }
            final String e;
            applyButtonState(data, e = current.getText());
            UIAction.resetDialog(data);

            final boolean b2 = data.hasFlag(1024);
            final PagedList pagedList;
            if ((pagedList = (PagedList)data.data) == null) {
                return;
            }

            final Menu gridWindow2 = (GridWindow)data.getChildById(20704);

            // Tabs are matched by their visible text, so a tab title must equal its Strings entry
            // exactly or no branch runs.
            if (e.equals(Strings.get(62))) {
                if (b) {
                    // With both set, the item count is taken from grid 20704 and the list is
                    // filled and refreshed once before the final fill below.
                    if (gridWindow2 != null && b2) {
                        pagedList.setItemCount(gridWindow2.getChildCount());
                        updateGoodsBuyData(data, false, b2);
                        pagedList.loadPageData();
                    }
                }
                updateGoodsBuyData(data, true, data.hasFlag(1024));
            }
            else if (e.equals(Strings.get(113))) {
                updatePlayerEquipUI(data, (Object)GameWorld.currentPlayer, true);
            }
            else if (e.equals(Strings.get(114))) {
                updateGoodsList(data, e);
                updatePlayerEquipUI(data, (Object)GameWorld.currentPlayer, true);

                // The selected item is cleared before the tab opens, and only when both b and flag
                // 1024 are set.
                if (b && b2) {
                    pagedList.setPageItem2((GameItem)null);
                    UIAction.processGoodsLayer(data, e);
                }
            }
            else if (e.equals(Strings.get(115))) {
                updateGoodsList(data, e);
                updateGoodsDetail(data, true);

                if (b && b2) {
                    pagedList.setPageItem2((GameItem)null);
                    UIAction.processGoodsLayer(data, e);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


	public static void applyButtonState(UiHandler host, String text) {
		Menu menu = host.container;
		if (menu == null)
			return;
		Menu role = (Menu)host.getChildById(6811);		
		menu.setChildVisible(role, false);		
		Menu loginRole = (Menu)host.getChildById(6812);	
		menu.setChildVisible(loginRole,false);
		Menu commit = (Menu)host.getChildById(39);
		// 从模板界面补齐缺少的控件
		if(commit==null){  

			UiHandler tempMenu = create(67);
			Enumeration enu = tempMenu.properties.keys();
			while(enu.hasMoreElements()){				
				Integer key = (Integer)enu.nextElement();
				// Only ids the host lacks are copied from the template, so widgets the host
				// already has are never replaced.
				if(host.properties.get(key)==null){
					host.addChild((GWidget)tempMenu.properties.get(key));
				}
			}	
		}
		menu.setChildVisible(commit,false);

		Menu enter = (Menu)host.getChildById(44);
		Menu sure = (Menu)host.getChildById(42);
		if(enter==null){

			// Same fill as above, from template 2, for when id 44 is absent.
			UiHandler tempMenu = create(2);
			Enumeration enu = tempMenu.properties.keys();
			while(enu.hasMoreElements()){				
				Integer key = (Integer)enu.nextElement();
				if(host.properties.get(key)==null){
					host.addChild((GWidget)tempMenu.properties.get(key));
				}
			}	
		}							
		menu.setChildVisible(enter,false);
		menu.setChildVisible(sure,false);

		Menu equip = (Menu)host.getChildById(6817);				
		Menu sale = (Menu)host.getChildById(6820);
		if(equip==null||sale==null){
			// Runs when either 6817 or 6820 is absent, filling from template 70.
			UiHandler tempMenu = create(70);
			Enumeration enu = tempMenu.properties.keys();
			while(enu.hasMoreElements()){			
				Integer key = (Integer)enu.nextElement();
				if(host.properties.get(key)==null){
					host.addChild((GWidget)tempMenu.properties.get(key));
				}
			}	
		}							
		menu.setChildVisible(equip,false); 
		menu.setChildVisible(sale,false);  

		Menu ensure = (Menu)host.getChildById(6827);		
		menu.setChildVisible(ensure,false);
		// Every entry is hidden above, then only the ones matching the caption are selected.
		// Captions 113, 114 and 115 each select two entries; any other caption leaves all of them
		// hidden.
		if (text.equals(Strings.get(62))) {
			menu.selectEntry(role);			
		} else if (text.equals(Strings.get(119))) {
			menu.selectEntry(loginRole);		

		}else if (text.equals(Strings.get(113))) {
			menu.selectEntry(commit);	
			menu.selectEntry(enter);						

		}else if (text.equals(Strings.get(114))) {
			menu.selectEntry(equip);
			menu.selectEntry(enter);

		}else if (text.equals(Strings.get(115))) {
			menu.selectEntry(equip);
			menu.selectEntry(sale);

		} else if (text.equals(Strings.get(120))) {
			menu.selectEntry(ensure);
		}
		host.centerRootPanel();										
	}

	public static void updateGoodsBuyData(UiHandler host, boolean selectGoods, boolean isNew) {
		Logger.log("=======是否是新交易所========:  "+isNew);
		if (host == null) {
			return;
		}		
		try {
			getComponentText(host, 6802, true);
			byte PType = 0;
			Label label = (Label) host.getChildById(6804);

			if (label != null) {

				// An unset 6804 defaults to Byte 3. The value is then read back as a Byte, so it
				// must always hold a Byte.
				if( label.getUserData()==null){
					label.setUserData(new Byte((byte)3));
				}
				PType = ((Byte)label.getUserData()).byteValue();
				label.normalColor = ItemUtil.getQualityColor((int)PType);
				label.setText(ItemUtil.getQualityName(PType,false));

			}
			Label label2 = (Label) host.getChildById(6806);
			if (label2 != null) {
				// An unset 6806 defaults to grade 0.
				if( label2.getUserData()==null){
					int pro = 0;
					label2.setUserData(new Byte((byte)pro));			
				}
				label2.setText(ItemUtil.gradeText(((Byte)label2.getUserData()).byteValue()));			
			}
			// The new-exchange branch always returns here, so the grid fill below runs only when
			// isNew is false and selectGoods is true.
			if(isNew){
				Label label3 = (Label) host.getChildById(20701);

				if (label3 != null) {
					Byte breed = new Byte((byte)0);				
					if( label3.getUserData()==null){					
						label3.setUserData(breed);			
					}
					label3.setText(ItemUtil.breedText(((Byte)label3.getUserData()).byteValue()));		
				}

				PagedList data = (PagedList) host.data;
				if (data == null) {
					return;
				}
				Menu actives = host.getMenuAt(20704);
				if (actives == null) {
					Logger.log("[ERROR] UIHandler.updateDataToGoodsBuy listWindow is null???");
					return;
				}
				data.setPageDisplayNum(actives.getChildCount());
				data.pageData = BonusItem.buildGoodsArgs(host,isNew);
				String bannerText = Strings.get(166);
				// A non-empty hint on 6802 overrides the default banner text. It is then cleared,
				// so the hint shows only once.
				Label hintLabel = (Label) host.getChildById(6802);
				if (hintLabel != null) {
					if (!Logger.isEmpty(hintLabel.getText())) {
						bannerText = hintLabel.getText();
					}
					hintLabel.setText("");
				}

				Label b = (Label) host.getChildById(20706);
				if (b != null) {
					b.setText(bannerText);
				}
				// Flags 2 and 4 are cleared before reset so the panel pages through the pageData
				// just built.
				data.setFlag(false, 2);
				data.setFlag(false, 4);
				data.reset();				
				return;
			}

			if (!selectGoods) {
				return;
			}
			GridWindow content = host.getMenuAt(6801);
			if (content != null) {				
				content.setFocusIndex(content.focusIndex);
				int children = content.getChildCount();
				for (int i = 0; i < children; i++) {
					GIcon toggle = (GIcon) content.getChild(i);
					if (toggle != null) {
						// Toggle values and sprites are 1-based, while breedFrame takes the
						// 0-based index. Cell 0 stores value 1.
						toggle.setUserData(new Byte((byte)(i+1)));				
						toggle.setText(ItemUtil.breedText(i+1));
						// PType came from 6804; a negative type falls back to 0.
						toggle.setFrame(ItemUtil.breedFrame(i),
								PType < 0 ? 0 : PType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示商品信息  **/
	public static void updateGoodsDetail(UiHandler host, boolean hasChild) {
		if (host == null) {
			return;
		}
		try {

			GridWindow window = host.getMenuAt(6825);
			if (window == null) {
				return;
			}
			if (hasChild) {
				int count = window.getChildCount();
				for (int i = 0; i < count; i++) {
					GameItem item = null;
					if (!Logger.isOutOfRange(i, GameWorld.itemListA)) {
						item = (BonusItem) GameWorld.itemListA.elementAt(i);
					}
					Menu ctr = (Menu) window.getChild(i);
					if (ctr != null) {
						ctr.setUserData(item);
						Label labelA = (Label) ctr.findChild(6809);
						if (labelA != null) {
							// Empty cells show the placeholder text, and their toggle gets frame
							// -1 and grade -1.
							labelA.setText(item != null ? item.itemName : "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m");
						}
						GIcon toggle = (GIcon) ctr.findChild(6810);
						if (toggle != null) {
							toggle.setFrame(item != null ? item.bagIcon : -1, item != null ? item.grade : -1);
						}
					}
				}
				// Focus is set only when nothing is focused, so an existing selection survives the
				// refresh.
				if (window.focused == null) {
					window.setFocusIndex(window.focusIndex);
				}
				Menu wrapper = host.getMenuAt(6826);
				if (wrapper != null) {					
					((Label) wrapper.getChild(0)).setText(Strings.get(123));
					((Label) wrapper.getChild(1)).setText(Strings.get(124));
				}

			}
			BonusItem gds = (BonusItem) window.focused.getUserData();
			Label label2 = (Label) host.getChildById(6821);
			if (label2 != null) {										
				// Shown as discount over stock, e.g. 3 and 10 give "3/10". All four detail labels
				// are blanked when the focused cell has no goods.
				label2.setText(gds!= null ? gds.discount + "/" + gds.slot : "");
			}
			label2 = (Label) host.getChildById(6822);
			if (label2 != null) {
				label2.setText((gds!= null) ? TextFormat.format((int) gds.expireTime, true) : "");
			}

			label2 = (Label) host.getChildById(6823);
			if (label2 != null) {
				label2.setText(gds!= null ? (gds.currencyGold + "") : "");
			}
			label2 = (Label) host.getChildById(6824);
			if (label2 != null) {
				label2.setText(gds!= null ? (gds.currencyBac + "") : "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void updateGoodsInfo(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = (PagedList) host.data;
			if (wrapper == null) {
				return;
			}
			Label label = (Label) host.getChildById(20702);

			// The Byte on 20702 picks the group; element 0 of the returned array is the item
			// Vector for the page.
			if (label != null&& label.getUserData()!=null) {							
				label.setText(ItemUtil.optionText(((Byte)label.getUserData()).byteValue()));						
				byte line = ((Byte)label.getUserData()).byteValue();
				Object[] group = BonusItem.isSpecialPowerType(line);
				Vector items = (Vector) group[0];				
				wrapper.setPageObjList(items);				
				wrapper.setFlag(true, 2);
				wrapper.setFlag(false, 4);
			}

			// reset runs even when 20702 has no value, redrawing with the previous page list.
			wrapper.reset();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public static void updateBuyInfo(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = (PagedList) host.data;
			if (wrapper == null) {
				return;
			}			
			// The selection is cleared before the option changes, so an item from the old list
			// cannot stay selected.
			wrapper.setPageItem2(null);
			Label label = (Label) host.getChildById(20703);

			if (label != null&& label.getUserData()!=null) {			
				label.setText(ItemUtil.optionText(((Byte)label.getUserData()).byteValue()));				
				wrapper.totalItems = ((Byte)label.getUserData()).byteValue();
				wrapper.pageLimit = 114;
				wrapper.reset();				
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	private static void updateGoodsList(UiHandler host, String text) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = (PagedList) host.data;
			if (wrapper == null) {
				return;
			}			
			wrapper.setPageItem2(null);
			GridWindow window = host.getMenuAt(6818);
			if (window == null) {
				return;
			}
			window.setFocusIndex(window.focusIndex);
			int count = window.getChildCount();

			for (int i = 0; i < count; i++) {				
				Menu ctr = (Menu) window.getChild(i);
				if (ctr != null) {
					// Cell i gets option i+1 for its value and text, but frame i.
					ctr.setUserData(new Byte(ItemUtil.optionValue(i+1)));					
					Label labelA = (Label) ctr.findChild(6809);
					if (labelA != null) {
						labelA.setText(ItemUtil.optionText(i+1));
					}
					GIcon toggle = (GIcon) ctr.findChild(6810);
					if (toggle != null) {
						toggle.setFrame(ItemUtil.optionFrame(i), 0);
					}					
				}
			}			
				Label tradeName = (Label) host.getChildById(6819);
				if(tradeName == null) return;
				// The title changes only for captions 114 and 115; any other caption keeps the
				// current text.
				if (text.equals(Strings.get(114))) {
					tradeName.setText("Xem \u0111\u01a1n h\u00e0ng");
				}else if (text.equals(Strings.get(115))) {
					tradeName.setText("Thu mua");
				}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	 public static void openSimpleWindow() {
	        UiHandler host = create(212);
	        host.layout = UIAction.getInstance();		        
			host.centerRootPanel();        
			push(host);
	    }


	 public static void openWindowWithTab() {
	        UiHandler host = create(215);
	        host.layout = UIAction.getInstance();		        
			host.centerRootPanel();

			push(host);
			host.setFlag(false,16);
			updatePlayerInfo(host);
	    }

	public static void openWindowWithGrid() {
		UiHandler host = create(213);
		host.layout = UIAction.getInstance();
		GridWindow window;
		if ((window = (GridWindow) host.getMenuAt(21301)) != null) {
			window.setFocusIndex(0);
		}
		host.getChildById(11240).setFocusable(false);
		host.centerRootPanel();
		push(host);
	}


	public static void openAnonymousPartners() {
		Player2 player0 = new Player2();
		// Two placeholder partners fill bits 0 and 1, each with a random role.
		player0.setSex((byte) 0);  
		player0.setRole((byte)Logger.random(0,2));
		player0.setNickName("Hi\u1ec7p Kh\u00e1ch V\u00f4 Danh");

		Player2 player1 = new Player2();
		player1.setSex((byte) 1);
		player1.setRole((byte)Logger.random(0,2));
		player1.setNickName("Ph\u00e1p S\u01b0 V\u00f4 Danh");

		Vector trades = new Vector();
		trades.addElement(player0);
		trades.addElement(player1);		

		UiHandler host = create(107);
		PagedList p = PagedList.create(host);
		// pageData must be set before refreshTradeRecords, which reads it back through the host's
		// panel.
		p.pageData = trades;	
		refreshTradeRecords(host);	
		host.layout = UIAction.getInstance();		
        host.centerRootPanel();
        push(host);
	}

	private static void refreshTradeRecords(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = host.getPagedList();
			if (wrapper == null) {
				return;
			}
			Vector trades = (Vector) wrapper.pageData;
			if (trades == null) {
				return;
			}
			GridWindow content = host.getMenuAt(10701);
			if (content == null) {
				return;
			}
			if (content.focused == null) {
				content.setFocusIndex(0);
			}
			for (int i = 0; i < content.getChildCount(); i++){		
				Menu container = (Menu) content.getChild(i);
				if (container != null) {					
					// Grid cell i takes trades element i. A cell past the vector's size makes
					// elementAt throw, the catch below swallows it, and the remaining cells stay
					// unfilled.
					Player2 trade = (Player2) trades.elementAt(i);
					if (trade != null) {
						container.setUserData(trade);						
						trade.packFlags();
						trade.refresh();

						GameIcon spacer = (GameIcon) container.findChild(10703);
						if (spacer != null) {
							spacer.setContent(GameSprite.copySprite(trade.getSprite(),true));
						}

						Label label = (Label) container.findChild(10704);
						if (label != null) {
							label.setText(trade.getTitle());							
						}
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** 玩家事件 */
	public static void openPlayerEventWindow() {
		// Notices are refreshed first so the list built below reads the current Game.eventQueue.
		GameWorld.refreshNotices();

		UiHandler host = create(104);
		host.layout = UIAction.getInstance();		        
		host.centerRootPanel();    			
		updatePlayerEventList(host);

		push(host);
	}

	public static void updatePlayerEventList(UiHandler host) {
		if (host == null) {
			return;
		}
		try {

			GridWindow playerEventList = host.getMenuAt(10401);
			if (playerEventList == null) {
				return;
			}
			int offsetPercent = 0;
			if (playerEventList.getCurrent() != null) {
				offsetPercent = playerEventList.getCurrent().getScrollValue();     //记录当前滚动位置
			}
			// The offset is read before clear, then restored with scrollTo once the rows are
			// rebuilt.
			playerEventList.removeAll();

			Menu eventItem = (Menu) host.getChildById(10402);
			if (eventItem == null) {
				return;
			}

			Vector notcies = GameWorld.eventQueue;
			Logger.log("UIHandler.updateDataToPlayerEventUI() playerEventList size = " + notcies.size());

			for (int i = 0; i < notcies.size(); i++) {
				GameItem e = (GameItem) notcies.elementAt(i);
				if (e != null) {
					// Each event row is a copy of the template row 10402; null queue entries are
					// skipped.
					Menu clone = (Menu) eventItem.copy();
					clone.setUserData(e);
					Label label = (Label) clone.findChild(10403);
					if (label != null) {
						label.setText("[" + e.name + "]" + e.title);
					}
					playerEventList.addChild(clone);
				}
			}
			playerEventList.trimAll();
			// The previous focus index is reapplied. If that leaves nothing focused, focus falls
			// back to the first row.
			playerEventList.setFocusIndex(playerEventList.focusIndex);
			if (playerEventList.focused == null) {
				playerEventList.setFocusIndex(0);
			}
			playerEventList.scrollTo(0, -offsetPercent);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/** 充值卡列表 */
	public static void openCardWindowOrError() {
		// Tourist accounts return silently; only a missing PayInfo shows an error.
		if (GameWorld.checkTourist()){
			return ;
		}
		PayInfo info = PayInfo.getOnlyInstance();
		if(null == info){
			openWarningDialog("T\u00ednh n\u0103ng n\u1ea1p th\u1ebb l\u1ed7i!");
			return;
		}
		UiHandler host = create(102);
		PagedList container = PagedList.create(host);
		// The PayInfo must be on the panel before updateCardList, which reads it from there.
		container.setPagePayInfo(info);
		updateCardList(host,true);
		host.layout = UIAction.getInstance();		        
		host.centerRootPanel();
		push(host);	

	}

	/** 打开到所需充值卡界面 */
	public static void openCardWindow(PayInfo info) {
		if (GameWorld.checkTourist()){
			return ;
		}
		UiHandler host = create(102);
		PagedList container = PagedList.create(host);
		container.setPagePayInfo(info); //充值类型
		updateCardList(host,true);
		host.layout = UIAction.getInstance();		        
		host.centerRootPanel();
		push(host);
	}


	private static void updateCardList(UiHandler host,boolean time) {
		if (host == null) {
			return;
		}
		try {
			Player2 player = GameWorld.currentPlayer;

			updateEquipStats(host, player, false);
			PagedList container = host.getPagedList();
			PayInfo info = container.getPagePayInfo();
			if (info == null) {
				return;
			}

			GridWindow content = host.getMenuAt(10201);
			if (content == null) {
				return;
			}
			content.removeAll();

			//充值行:图标/标题/充值项
			Menu menu = (Menu) host.getChildById(10202);
			if (menu == null) {
				return;
			}
			Vector cardTypes = info.getItems();  //全部充值类型
			// A null or empty type list leaves the grid cleared and empty.
			if (cardTypes == null || cardTypes.size() <= 0) {
				return;
			}

			for (int i = 0; i < cardTypes.size(); i++) {
				PayInfo card = (PayInfo) cardTypes.elementAt(i);    //充值类型
				if (card != null) {
					Menu clone = (Menu) menu.copy();
					clone.setUserData(card);
					Label label = (Label) clone.findChild(10203);
					if (label != null) {
						label.setText(card.getTitle());							
					}
					GWidget widget = clone.findChild(10204);
					if (widget != null) {
						String c = card.getInfo();
						// Slot 10204 may be a Label or a Banner; any other widget type is left
						// untouched.
						if (widget instanceof Label) {
							((Label) widget).setText(c);
						} else if (widget instanceof Label) {
							((Label) widget).setText(c);
						}						
					}
					content.addChild(clone);
				}
			}
			if (content.focused == null) {
				content.setFocusIndex(0);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/** 打开物品附加界面 */
	public static UiHandler openAttachWindow(byte mode, UiHandler return_window, Object items) {		
		// Returns null without opening anything when the safe lock check fails.
		if (!SafeLock.verifySafeLock()) {
			return null;
		}
		UiHandler host = create(96);
		host.mode = mode;
		host.parent = return_window;		
		host.container.setUserData(GameWorld.currentPlayer);
		Menu wrapper = (Menu) host.getChildById(44);
		if (wrapper == null) {
			// The bag container 44 is borrowed from template 2 when missing, then looked up again.
			UiHandler alert = create(2);
			Enumeration enu = alert.properties.keys();
			while(enu.hasMoreElements()){				
				Integer key = (Integer)enu.nextElement();
				if(host.properties.get(key)==null){
					host.addChild((GWidget)alert.properties.get(key));
				}
			}	

			wrapper = (Menu) host.getChildById(44);
			if (wrapper == null) {
				openWarningDialog("Container thao t\u00e1c t\u00fai kh\u00f4ng t\u1ed3n t\u1ea1i!");
				// The window is returned here without being pushed or laid out.
				return host;
			}
			host.container.addChild(wrapper);
		}
		Label banner = (Label) host.getChildById(9601);
		Label checkLabel = (Label) host.getChildById(38);

		// Mode 0 attaches to mail, mode 1 only sets the banner, and mode 2 adds items. Any other
		// mode keeps the template's texts.
		if (mode == 0) {
			if (banner != null) {
				banner.setText("Ch\u1ecdn \u0111\u00ednh k\u00e8m th\u01b0 ");
			}
			if (checkLabel != null) {
				checkLabel.setText("Th\u00eam");
				checkLabel.setEvent(11150);
			}
			PlayerBag.applyToEquips(GameWorld.currentPlayer, 1);
			if (items != null) {  				/** 已附加的物品置为无效 */
				GameItem[] attachs = (GameItem[]) items;
				// Items already attached are sealed in the bag by position (subType), so they cannot be
				// picked a second time.
				for (int i = 0; attachs != null && i < attachs.length; i++) {
					GameItem item = attachs[i];
					if (item != null) {
						GameWorld.currentPlayer.bag.getItem(item.subType).setSealed(true);
					}
				}
			}

		} else if (mode == 1) {
			if (banner != null) {
				banner.setText("Ta mu\u1ed1n cung \u1ee9ng v\u1eadt ph\u1ea9m");
			}

		} else if (mode == 2) {
			if (banner != null) {
				banner.setText("Th\u00eam v\u1eadt ph\u1ea9m");
			}
			if (checkLabel != null) {
				checkLabel.setText("Th\u00eam");
				checkLabel.setEvent(11150);
			}			
		}

		host.layout = UIAction.getInstance();
        host.centerRootPanel();
		// The window is filled before push so it is shown with its data.
		updateAttachWindow(host, true);
		push(host);
		return host;
	}

	public static void updateAttachWindow(UiHandler host, boolean refreshData) {
		if (host == null) {
			return;
		}
		try {		

			GridWindow actives = (GridWindow) host.getChildById(34);
			if (actives == null) {
				return;
			}
			// Focus defaults to the first cell before focused is read below.
			if (actives.focused == null) {
				actives.setFocusIndex(0);
			}
			if (refreshData) {
				updateMyBag(host, GameWorld.currentPlayer);
			}
			GameItem item = (GameItem) actives.focused.getUserData();
			Label bannerA = (Label) host.getChildById(9602);
			if (bannerA == null) {
				return;
			}
			// The description is wrapped to the banner width less 14, e.g. 200 gives 186.
			bannerA.setText(item != null ? item.buildDescription(GameWorld.currentPlayer, bannerA.getViewWidth() - 14, true) : "");
			GWidget ctr = (Menu) host.getChildById(11356);
			if (ctr != null) {
				ctr.setFocusable(false);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	

	/*
	 * Static factories build a window from a layout id with createUi, fill it and show it. The
	 * matching update methods refill an open handler. Updates return quietly when the handler or a
	 * required component is missing, and print rather than throw any exception.
	 */

    /**
     * Returns null when the player or its warehouse is null, when no container 44 can be found,
     * when title label 9504 is missing, or when opening the storage fails for types 0, 1, 2 and 4.
     * Types 3 and 5 only set the title and open nothing. Any other type keeps the layout's own
     * title. The type is kept in mode so that later updates pick the matching slot source.
     */
    public static UiHandler createStorageUI(byte storageType, Player3 player) {
        if (player != null && player.bag != null) {
            UiHandler handler = create(95);
            handler.mode = (short) storageType;
            handler.container.setUserData(player);
            PagedList context;
            (context = PagedList.create(handler)).setPageListener(player);
            // Flag 8192 starts cleared. updateStorageUI reads it to choose the fill mode passed to
            // fillItemSlot and which text the button 11316 shows.
            handler.setFlag(false, 8192);
            // The nation storage is attached for every storage type, not only 1 and 2.
            // updateStorageUI returns early when the context has no storage, so dropping this
            // would leave personal and VIP windows unfilled.
            Country nationStorage = new Country(player.countryId);
            context.setPageSorter(nationStorage);
            Menu storageContainer;
            // Only keys this handler lacks are copied from layout 2, so components already present
            // are never replaced. If component 44 still cannot be found after copying, the window
            // is abandoned.
            if ((storageContainer = (Menu) handler.getChildById(44)) == null) {
                // Take the components this layout lacks from the shared layout
                UiHandler template;
                Enumeration keys = (template = create(2)).properties.keys();
                while (keys.hasMoreElements()) {
                    Integer key = (Integer) keys.nextElement();
                    if (handler.properties.get(key) == null) {
                        handler.addChild((GWidget) template.properties.get(key));
                    }
                }
                Menu copiedContainer;
                if ((copiedContainer = (Menu) handler.getChildById(44)) == null) {
                    openWarningDialog("Container t\u00fai kho kh\u00f4ng t\u1ed3n t\u1ea1i!");
                    return null;
                }
                // The borrowed container is added under this handler's root container so that it
                // is laid out and shown with the rest of the window.
                handler.container.addChild(copiedContainer);
            }
            Label titleLabel;
            if ((titleLabel = (Label) handler.getChildById(9504)) == null) {
                openWarningDialog("Ti\u00eau \u0111\u1ec1 kho kh\u00f4ng t\u1ed3n t\u1ea1i!");
                return null;
            }
            if (storageType == 0) {
                if (!GameWorld.loadStorage(player)) {
                    openWarningDialog("M\u1edf kho th\u1ea5t b\u1ea1i!");
                    return null;
                }
                titleLabel.setText("Kho c\u00e1 nh\u00e2n");
            } else if (storageType == 3) {
                titleLabel.setText("Kho c\u00e1 nh\u00e2n");
            } else if (storageType == 1) {
                if (!nationStorage.loadStorage(false)) {
                    return null;
                }
                titleLabel.setText("Kho qu\u1ed1c gia");
            } else if (storageType == 2) {
                if (!nationStorage.loadStorage(true)) {
                    return null;
                }
                titleLabel.setText("Ph\u00fac l\u1ee3i qu\u1ed1c gia");
            } else if (storageType == 4) {
                String title = "Kho VIP";
                if (!GameWorld.openVipStorage(player)) {
                    return null;
                }
                titleLabel.setText(title);
            } else if (storageType == 5) {
                titleLabel.setText("Kho VIP");
            }
            handler.layout = UIAction.getInstance();
            handler.centerRootPanel();
            // The storage owner is set before the first fill. The window is filled with reset
            // before push, so it appears already populated, with the first slot selected and
            // focused.
            GameWorld.selectedId = player.getId();
            updateStorageUI(handler, true);
            push(handler);
            return handler;
        }
        return null;
    }

    /**
     * With reset, this also grows the national list, selects row 0, focuses the list and runs
     * updateItemInfo for it. Without reset, it only refreshes slot contents in place. It returns
     * without changes when the context, player, storage or list 9502 is missing. Exceptions are
     * printed, not thrown.
     */
    public static void updateStorageUI(UiHandler handler, boolean reset) {
        if (handler == null) {
            return;
        }
        try {
            short storageType = handler.mode;
            PagedList context;
            if ((context = (PagedList) handler.data) == null) {
                return;
            }
            Player3 player;
            if ((player = context.getPageListener()) == null) {
                return;
            }
            Country nationStorage;
            if ((nationStorage = context.getPageSorter()) == null) {
                return;
            }
            GridWindow storageList;
            if ((storageList = (GridWindow) handler.getChildById(9502)) == null) {
                Logger.warn((Object) "UIHandler.updateDataToStorageUI() storageWindow == null???");
                return;
            }
            Menu slotTemplate;
            // National storage (type 1) only grows on reset. The loop assumes the list already
            // holds 60 slots and adds one copy of slot template 9503 for each slot beyond that.
            // For example, a size of 75 adds 15 copies, giving 75 rows. A refresh without reset
            // never adds rows.
            if (reset && storageType == 1 && (slotTemplate = (Menu) handler.getChildById(9503)) != null && nationStorage.storageSize > 60) {
                for (int i = 60; i < nationStorage.storageSize; i++) {
                    storageList.addChild((Menu) slotTemplate.copy());
                }
                storageList.pack();
            }
            for (int i = 0; i < storageList.getChildCount(); i++) {
                Menu slot = (Menu) storageList.getChild(i);
                boolean hasItem = false;
                GameItem item = null;
                // Each list row maps to a slot that depends on the storage type. Types 0 and 3
                // read warehouse slot i + 90. Types 4 and 5 read slot i + 150, so row 5 is slot
                // 155. Types 1 and 2 read nation storage index i directly. Any other type leaves hasItem false, so every row shows as
                // empty.
                if (storageType != 0 && storageType != 3) {
                    if (storageType != 1 && storageType != 2) {
                        if (storageType == 4 || storageType == 5) {
                            // VIP storage slots start at 150
                            int slotIndex = i + 150;
                            hasItem = player.bag.getItem(slotIndex) != null;
                            item = player.bag.getItem(slotIndex);
                        }
                    } else {
                        hasItem = nationStorage.getStorageItem(i) != null;
                        item = nationStorage.getStorageItem(i);
                    }
                } else {
                    // Personal storage slots start at 90
                    int slotIndex = i + 90;
                    hasItem = player.bag.getItem(slotIndex) != null;
                    item = player.bag.getItem(slotIndex);
                }
                if (!hasItem) {
                    slot.setEmpty(true);
                } else {
                    // The cell keeps its item: processStorageLayer opens the item's menu from it.
                    slot.setUserData(item);
                    updateItemInfo(slot, item);
                }
            }
            if (reset) {
                storageList.select(0);
                storageList.setActive(true);
                storageList.layoutItems(true);
                updateItemInfo(handler, storageList.focused);
            }
            updateMyBag(handler, context.getPageListener());
            Label buttonLabel;
            if ((buttonLabel = (Label) handler.getChildById(11316)) != null) {
                if (handler.hasFlag(8192)) {
                    buttonLabel.setText("\u0110\u00f3ng");
                } else {
                    buttonLabel.setText("Tra");
                }
            }
            GWidget pagePanel;
            // The page panel is always hidden in storage windows, whatever the type.
            if ((pagePanel = (Menu) handler.getChildById(11356)) != null) {
                pagePanel.setVisible(false);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Shows a message when the server list is null or empty. If the update fails, the built
     * handler is never shown.
     */
    public static void createServerListUI() {
        if (ServerInfo.servers != null && ServerInfo.servers.size() > 0) {
            UiHandler handler = create(214);
            handler.layout = UIAction.getInstance();
            handler.centerRootPanel();
            Label titleLabel;
            if ((titleLabel = (Label) handler.getChildById(21401)) != null) {
                titleLabel.setText(ServerInfo.getSelectedAreaTitle());
            }
            if (!updateServerListUI(handler, true)) {
                return;
            }
            push(handler);
            return;
        }
        openWarningDialog("Kh\u00f4ng c\u00f3 danh s\u00e1ch server c\u00f3 th\u1ec3 v\u00e0o!");
    }

    /**
     * There are two layouts. If either list 21411 or 21412 exists, the split layout is used:
     * servers 0 and 1 go to the top list with event 21414, and the rest go to the other list with
     * event 21415. Otherwise the tree layout on list 21402 is used. Returns false when a required
     * component is missing or an exception is caught.
     */
    public static boolean updateServerListUI(UiHandler handler, boolean reset) {
        if (handler == null) {
            return false;
        }
        try {
            Vector servers = ServerInfo.servers;
            GridWindow topList = handler.getMenuAt(21411);
            GridWindow otherList = handler.getMenuAt(21412);
            if (topList != null || otherList != null) {
                GWidget specialTemplate = handler.getChildById(21413);
                GWidget template3 = handler.getChildById(21414);
                GWidget template2 = handler.getChildById(21415);
                GWidget defaultTemplate = handler.getChildById(21416);
                if (topList != null) {
                    topList.removeAll();
                    // The first two servers go to the top list
                    for (int i = 0; i < servers.size() && i <= 1; i++) {
                        ServerInfo server;
                        if ((server = (ServerInfo) servers.elementAt(i)) != null) {
                            // Template choice by type: 3 uses 21414, 2 uses 21415, 4 and 6 use
                            // 21413, and any other type uses 21416. When the chosen template is
                            // missing, that server is skipped without notice.
                            if (server.state == 3) {
                                if (template3 != null) {
                                    Label entry;
                                    (entry = (Label) template3.copy()).setUserData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21414);
                                    topList.addChild(entry);
                                }
                            } else if (server.state == 2) {
                                if (template2 != null) {
                                    Label entry;
                                    (entry = (Label) template2.copy()).setUserData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21414);
                                    topList.addChild(entry);
                                }
                            } else if (server.state != 4 && server.state != 6) {
                                if (defaultTemplate != null) {
                                    Label entry;
                                    (entry = (Label) defaultTemplate.copy()).setUserData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21414);
                                    topList.addChild(entry);
                                }
                            } else if (specialTemplate != null) {
                                Label entry;
                                (entry = (Label) specialTemplate.copy()).setUserData(server);
                                entry.setText(server.name);
                                entry.setEvent(21414);
                                topList.addChild(entry);
                            }
                        }
                    }
                    if (topList.focused == null) {
                        topList.select(topList.firstVisible);
                    }
                }
                if (otherList != null) {
                    // The scroll offset is read before removeAll. On a refresh without reset,
                    // scrollBy(0, -offset) brings the user back to the same place. On reset, the
                    // list is left where removeAll leaves it.
                    int offset = 0;
                    if (otherList.getScroller() != null) {
                        offset = otherList.getScroller().getScrollValue();
                    }
                    otherList.removeAll();
                    for (int i = 0; i < servers.size(); i++) {
                        ServerInfo server;
                        // i > 1 skips the two servers shown in the top list. Null entries are
                        // skipped, but they still count toward that index, so a null at index 0
                        // does not pull server 2 into the top list.
                        if (i > 1 && (server = (ServerInfo) servers.elementAt(i)) != null) {
                            if (server.state == 3) {
                                if (template3 != null) {
                                    Label entry;
                                    (entry = (Label) template3.copy()).setUserData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21415);
                                    otherList.addChild(entry);
                                }
                            } else if (server.state == 2) {
                                if (template2 != null) {
                                    Label entry;
                                    (entry = (Label) template2.copy()).setUserData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21415);
                                    otherList.addChild(entry);
                                }
                            } else if (server.state != 4 && server.state != 6) {
                                if (defaultTemplate != null) {
                                    Label entry;
                                    (entry = (Label) defaultTemplate.copy()).setUserData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21415);
                                    otherList.addChild(entry);
                                }
                            } else if (specialTemplate != null) {
                                Label entry;
                                (entry = (Label) specialTemplate.copy()).setUserData(server);
                                entry.setText(server.name);
                                entry.setEvent(21415);
                                otherList.addChild(entry);
                            }
                        }
                    }
                    if (otherList.focused == null) {
                        otherList.select(otherList.firstVisible);
                    }
                    if (!reset) {
                        otherList.scrollBy(0, -offset);
                    }
                }
                handler.centerRootPanel();
                return true;
            }
            GridWindow serverList;
            if ((serverList = handler.getMenuAt(21402)) == null) {
                return false;
            }
            // On reset, when nothing was chosen yet, the first server becomes the selection. It is
            // kept as the list's data and compared against each row below.
            if (reset && serverList.getUserData() == null) {
                serverList.setUserData(servers.elementAt(0));
            }
            Menu rowTemplate;
            if ((rowTemplate = (Menu) handler.getChildById(21403)) == null) {
                return false;
            }
            Menu subRowTemplate;
            if ((subRowTemplate = (Menu) handler.getChildById(21407)) == null) {
                return false;
            }
            int offset = 0;
            if (serverList.getScroller() != null) {
                offset = serverList.getScroller().getScrollValue();
            }
            serverList.removeAll();
            for (int i = 0; i < servers.size(); i++) {
                ServerInfo server;
                if ((server = (ServerInfo) servers.elementAt(i)) != null) {
                    Menu row;
                    (row = (Menu) rowTemplate.copy()).setUserData(server);
                    Label nameLabel;
                    if ((nameLabel = (Label) row.findChild(21404)) != null) {
                        nameLabel.setText(new StringBuffer().append(server.name).append(server.getTitle()).toString());
                    }
                    Label countLabel;
                    if ((countLabel = (Label) row.findChild(21405)) != null) {
                        countLabel.setText(new StringBuffer().append(server.actorCount).append("").toString());
                    }
                    Label statusLabel;
                    if ((statusLabel = (Label) row.findChild(21406)) != null) {
                        statusLabel.setText(server.getStateName());
                    }
                    serverList.addChild(row);
                    // Rows are added in server order, so the sub-server rows added next appear
                    // directly under the matching server.
                    if (server.isSameIdAs(serverList.getUserData())) {
                        // The selected server shows its sub-servers below it
                        serverList.focusWidget(row);
                        Vector subServers;
                        // Leaf servers and servers with a null or empty sub-server list add no
                        // extra rows.
                        if (!server.isLeaf() && (subServers = server.getLines()) != null && subServers.size() > 0) {
                            for (int j = 0; j < subServers.size(); j++) {
                                ServerInfo subServer;
                                if ((subServer = (ServerInfo) subServers.elementAt(j)) != null) {
                                    Menu subRow;
                                    (subRow = (Menu) subRowTemplate.copy()).setUserData(subServer);
                                    Label subNameLabel;
                                    if ((subNameLabel = (Label) subRow.findChild(21408)) != null) {
                                        subNameLabel.setText(subServer.name);
                                    }
                                    Label subStatusLabel;
                                    if ((subStatusLabel = (Label) subRow.findChild(21409)) != null) {
                                        subStatusLabel.setText(subServer.getStateName());
                                    }
                                    serverList.addChild(subRow);
                                }
                            }
                        }
                    }
                }
            }
            if (serverList.focused == null) {
                serverList.select(serverList.firstVisible);
            }
            handler.centerRootPanel();
            // Centering happens before the offset is restored, so the restored scroll applies to
            // the final layout.
            if (!reset) {
                serverList.scrollBy(0, -offset);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * compare selects view mode 2, otherwise 1. updateSeeAchieveUI shows one label text for mode 1
     * and another for every other mode. The page size equals the row count of list 20606, so one
     * load fills the visible rows. If that list is missing, the window is built but never shown.
     */
    public static void createSeeAchieveUI(Player3 actor, boolean compare) {
        if (actor == null) {
            return;
        }
        Logger.log((Object) "createSeeAchieveUI!!!!!!!!");
        UiHandler handler;
        PagedList context = PagedList.create(handler = create(206));
        Menu achieveList;
        if ((achieveList = handler.getMenuAt(20606)) == null) {
            return;
        }
        context.setPageDisplayNum(achieveList.getChildCount());
        Achieve achievement;
        (achievement = new Achieve()).setAchieveId(actor.getId());
        if (compare) {
            achievement.setCheckType((byte) 2);
        } else {
            achievement.setCheckType((byte) 1);
        }
        context.setPageIndex(achievement);
        context.loadPageData();
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Label titleLabel;
        if ((titleLabel = (Label) handler.getChildById(20601)) != null) {
            titleLabel.setText(TextFormat.format("Th\u00e0nh t\u1ef1u c\u1ee7a %U", actor.getName()));
        }
        updateSeeAchieveUI(handler);
        push(handler);
    }

    public static void updateSeeAchieveUI(UiHandler handler) {
        if (handler == null) {
            return;
        }
        try {
            PagedList context;
            if ((context = handler.getPagedList()) == null) {
                return;
            }
            Achieve achievement;
            if ((achievement = context.getPageIndex()) == null) {
                return;
            }
            Label modeLabel;
            if ((modeLabel = (Label) handler.getChildById(20604)) != null && achievement != null) {
                if (achievement.checkType == 1) {
                    modeLabel.setText("M\u1ecdi th\u00e0nh t\u1ef1u");
                } else {
                    modeLabel.setText("So th\u00e0nh t\u1ef1u");
                }
            }
            GridWindow tabList;
            if ((tabList = handler.getMenuAt(20610)) != null && tabList.focused == null) {
                tabList.select(0);
            }
            GridWindow achieveList;
            if ((achieveList = handler.getMenuAt(20606)) == null) {
                Logger.warn((Object) " UIHandler.updatedataToSeeAchieveUI() listWindow == null !!!");
                return;
            }
            if (achieveList.focused == null) {
                achieveList.select(0);
            }
            // Every row gets its data reset. Rows with no entry show blank name and points, so
            // shorter results do not leave old values behind.
            for (int i = 0; i < achieveList.getChildCount(); i++) {
                Menu row;
                if ((row = (Menu) achieveList.getChild(i)) != null) {
                    Achieve entry = achievement.getAchieve(i);
                    row.setUserData(entry);
                    Label nameLabel;
                    if ((nameLabel = (Label) row.findChild(20608)) != null) {
                        nameLabel.setText(entry != null ? entry.getDisplayName() : "");
                    }
                    Label pointsLabel;
                    if ((pointsLabel = (Label) row.findChild(20609)) != null) {
                        pointsLabel.setText(entry != null
                                ? TextFormat.format("%U \u0111i\u1ec3m", new StringBuffer().append(entry.getPoints()).append("").toString())
                                : "");
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createTitleUI() {
        Achieve titles;
        if ((titles = Achieve.loadAchieve()) == null) {
            openWarningDialog("Kh\u00f4ng th\u1ec3 nh\u1eadn d\u1eef li\u1ec7u qu\u1ea3n l\u00fd danh hi\u1ec7u!");
            return;
        }
        UiHandler handler;
        PagedList.create(handler = create(91)).setPageIndex(titles);
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        updateTitleUI(handler);
        push(handler);
    }

    /**
     * Fills the summary labels from the context's achievement. Each category row's data is set to
     * the category id as an Integer, taken from the row index.
     */
    public static void updateTitleUI(UiHandler handler) {
        if (handler == null) {
            return;
        }
        try {
            PagedList context;
            if ((context = handler.getPagedList()) == null) {
                return;
            }
            Achieve titles = context.getPageIndex();
            GridWindow tabList;
            if ((tabList = handler.getMenuAt(240)) != null && tabList.focused == null) {
                tabList.select(0);
            }
            Label titleNameLabel;
            if ((titleNameLabel = (Label) handler.getChildById(9101)) != null) {
                titleNameLabel.setText(titles.getTitle());
            }
            Label titleCountLabel;
            if ((titleCountLabel = (Label) handler.getChildById(9104)) != null) {
                titleCountLabel.setText(new StringBuffer().append(titles.getCount()).append("").toString());
            }
            Label titleTextLabel;
            if ((titleTextLabel = (Label) handler.getChildById(9105)) != null) {
                titleTextLabel.setText(titles.getLevelText());
            }
            Label titleTotalLabel;
            if ((titleTotalLabel = (Label) handler.getChildById(9106)) != null) {
                titleTotalLabel.setText(new StringBuffer().append(titles.getRank()).append("").toString());
            }
            GridWindow categoryList;
            if ((categoryList = handler.getMenuAt(9103)) == null) {
                return;
            }
            if (categoryList.focused == null) {
                categoryList.select(0);
            }
            for (int i = 0; i < categoryList.getChildCount(); i++) {
                Menu row;
                (row = (Menu) categoryList.getChild(i)).setUserData(new Integer(Achieve.getPointValue(i)));
                Label nameLabel;
                if ((nameLabel = (Label) row.findChild(9108)) != null) {
                    nameLabel.setText(Achieve.getCategoryName(i));
                }
                Label infoLabel;
                if ((infoLabel = (Label) row.findChild(9109)) != null) {
                    infoLabel.setText(titles.formatScore(i));
                }
                Menu valueIcon;
                if ((valueIcon = (Menu) row.findChild(9110)) != null) {
                    valueIcon.setUserData(titles.getBaseScore(i));
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Category and page start at 0. When the last category's value is not positive, the first tab
     * is removed before any page is requested, so no request is made for it. One page-0 request is
     * then sent per remaining tab, sized to the row count of list 9201. The final update call only
     * starts loading; the rows are filled when the loaded entries arrive through an update with
     * reload false.
     */
    public static void createTitleCategoryUI(Achieve titles, UiHandler parentHandler) {
        if (titles == null) {
            return;
        }
        UiHandler handler = create(92);
        handler.parent = parentHandler;
        PagedList context;
        (context = PagedList.create(handler).setPageIndex(titles)).totalItems = 0;
        context.pageParam = 0;
        context.categoryCount = titles.getCategoryCount();
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Menu tabMenu;
        if ((tabMenu = handler.getMenuAt(240)) == null) {
            return;
        }
        if (titles.getBaseScore(titles.getCategoryCount() - 1) <= 0) {
            tabMenu.removeChild(tabMenu.getChild(0), false);
        }
        Menu entryList;
        if ((entryList = handler.getMenuAt(9201)) == null) {
            return;
        }
        int pageSize = entryList.getChildCount();
        for (int i = 0; i < tabMenu.getChildCount(); i++) {
            context.initCache(Achieve.toStatus(tabMenu.getChild(i).getId()), pageSize, 0, null);
        }
        updateTitleCategoryUI(handler, (Vector) null, true);
        push(handler);
    }

    /**
     * With reload, this shows hint 9202 only for category index 1, records the category, starts
     * loadCategory and returns without touching the rows. Without reload, rows are filled from
     * entries. Rows beyond the vector, or all rows when entries is null, are blanked and their
     * data cleared, so no stale entry stays attached.
     */
    public static void updateTitleCategoryUI(UiHandler handler, Vector entries, boolean reload) {
        if (handler == null) {
            return;
        }
        try {
            PagedList context;
            if ((context = handler.getPagedList()) == null) {
                return;
            }
            GridWindow tabList;
            if ((tabList = handler.getMenuAt(240)) == null) {
                return;
            }
            if (tabList.focused == null) {
                tabList.select(0);
            }
            int category = Achieve.toStatus(tabList.focused.getId());
            GridWindow entryList;
            if ((entryList = handler.getMenuAt(9201)) == null) {
                return;
            }
            if (entryList.focused == null) {
                entryList.select(0);
            }
            if (reload) {
                GWidget hint;
                if ((hint = handler.getChildById(9202)) != null) {
                    hint.setVisible(category == 1);
                }
                context.totalItems = category;
                context.loadPage(category, false);
                return;
            }
            for (int i = 0; i < entryList.getChildCount(); i++) {
                Achieve entry = null;
                if (!Logger.isOutOfRange(i, entries)) {
                    entry = (Achieve) entries.elementAt(i);
                }
                Menu row;
                (row = (Menu) entryList.getChild(i)).setUserData(entry);
                Label nameLabel;
                if ((nameLabel = (Label) row.findChild(9204)) != null) {
                    nameLabel.setText(entry != null ? entry.getDisplayName() : "");
                }
                Label descriptionLabel;
                if ((descriptionLabel = (Label) row.findChild(9205)) != null) {
                    descriptionLabel.setText(entry != null ? entry.getDesc() : "");
                }
                Menu pointsIcon;
                if ((pointsIcon = (Menu) row.findChild(9206)) != null) {
                    // The points icon is hidden for empty rows and locked entries. Its value is
                    // still set for locked entries.
                    pointsIcon.setVisible(entry != null && entry.isRewarded());
                    if (entry != null) {
                        pointsIcon.setUserData(entry.getPoints());
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Does nothing until the session is ready. The page size follows the row count of list 11201.
     * When load returns false, a message is shown and the window is never displayed.
     */
    public static void createQuestTeamUI() {
        if (!MsgHandler.isReady()) {
            return;
        }
        UiHandler handler;
        PagedList context = PagedList.create(handler = create(112));
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Menu teamList;
        if ((teamList = handler.getMenuAt(11201)) == null) {
            return;
        }
        context.setPageDisplayNum(teamList.getChildCount());
        if (!context.loadPageData()) {
            openWarningDialog("Kh\u00f4ng c\u00f3 \u0111\u1ed9i ng\u0169 \u0111ang l\u00e0m nhi\u1ec7m v\u1ee5!");
            return;
        }
        push(handler);
    }

    /**
     * Rows beyond the team vector, or all rows when teams is null, get null data and an empty
     * name. Marker 11204 is visible only on rows that hold a team.
     */
    public static void updateTeamListUI(UiHandler handler, Vector teams) {
        if (handler == null) {
            return;
        }
        try {
            GridWindow teamList;
            if ((teamList = handler.getMenuAt(11201)) == null) {
                return;
            }
            if (teamList.focused == null) {
                teamList.select(0);
            }
            for (int i = 0; i < teamList.getChildCount(); i++) {
                Escort2 team = null;
                if (!Logger.isOutOfRange(i, teams)) {
                    team = (Escort2) teams.elementAt(i);
                }
                Menu row;
                (row = (Menu) teamList.getChild(i)).setUserData(team);
                Label nameLabel;
                if ((nameLabel = (Label) row.findChild(11203)) != null) {
                    nameLabel.setText(team != null ? team.getName() : "");
                }
                GWidget marker;
                if ((marker = (Label) row.findChild(11204)) != null) {
                    marker.setVisible(team != null);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * This is the same flow as createQuestTeamUI, using layout 89 and list 8901. It shows the same
     * message when load returns false.
     */
    public static void createTeamTaskUI() {
        if (!MsgHandler.isReady()) {
            return;
        }
        UiHandler handler;
        PagedList context = PagedList.create(handler = create(89));
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Menu teamList;
        if ((teamList = handler.getMenuAt(8901)) == null) {
            return;
        }
        context.setPageDisplayNum(teamList.getChildCount());
        if (!context.loadPageData()) {
            openWarningDialog("Kh\u00f4ng c\u00f3 \u0111\u1ed9i ng\u0169 \u0111ang l\u00e0m nhi\u1ec7m v\u1ee5!");
            return;
        }
        push(handler);
    }

	// Escort, team, item and model-info refresh routines that fill the UI widgets from game data.

	/**
	 * Fills each child of grid 8901 from the list by position. Slots past the end of the list get
	 * null data, an empty name and a hidden select button. The children must be Menus and the
	 * entries Escort2. Any exception is printed and ends the refresh part-way.
	 */
	public static void refreshTeamSlots(UiHandler dialog, Vector list) {
		if (dialog == null)
			return;
		try {
			GridWindow listWindow = dialog.getMenuAt(8901);
			if (listWindow == null) return;
			// A grid with no focus gets its first cell focused before the slots are filled.
			if (listWindow.focused == null)
				listWindow.setFocused(0);
			Menu modelMenu = null;
			Label nameLbl = null;
			GWidget selBtn = null;

			for (int i = 0; i < listWindow.getChildCount(); i++) {
				Escort2 item = null;
				if (!Logger.isOutOfRange(i, list))
					item = (Escort2) list.elementAt(i);
				modelMenu = (Menu) listWindow.getChild(i);
				modelMenu.setUserData(item);
				nameLbl = (Label) modelMenu.findChild(8903);
				if (nameLbl != null)
					nameLbl.setText(item != null ? item.getName() : "");
				selBtn = (Label) modelMenu.findChild(8904);
				if (selBtn != null)
					selBtn.setVisible(item != null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds window 93 for one side, 0 or 1, and fills its slots from playerList in order. Other
	 * side values leave the title unchanged.
	 */
	public static void updateEscortTeamUI(Entity[] playerList, byte sideIndex) {
		UiHandler equipDialog = UiHandler.create(93);
		// The side index is kept in mode for the window's later handling.
		equipDialog.mode = (short)sideIndex;

		Label title = (Label)equipDialog.getChildById(9303);
		if (sideIndex == 0)
		{
			if (title != null) title.setText("Đội áp tiêu");
		}
		else if (sideIndex == 1)
		{
			if (title != null) title.setText("Đội quân đội");
		}
		equipDialog.layout = UIAction.getInstance();
		equipDialog.centerRootPanel();
		if (equipDialog != null) {
			try {
				if (playerList != null && playerList.length > 0) {
					GridWindow listWindow = equipDialog.getMenuAt(9301);
					if (listWindow == null) {
						Logger.warn("UIHandler.updateDataToEscortTeamUI() listWindow is null???");
					} else {
						if (listWindow.focused == null)
							listWindow.setFocused(0);
						Menu modelMenu = null;
						Entity player = null;
						for (int i = 0; i < listWindow.getChildCount(); i++) {
							player = null;
							if (i >= 0 && i <= playerList.length - 1)
								player = playerList[i];
							modelMenu = (Menu) listWindow.getChild(i);
							modelMenu.setUserData(player);
							// Mode 0 requires every entry to be a Player3.
							updateModelInfo(modelMenu, player, 0);
						}
					}
				} else {
					Logger.warn("UIHandler.updateDataToEscortTeamUI() playerList is null???");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The window is pushed even when the list is empty or filling failed, so it can open with
		// stale or blank slots.
		UiHandler.push(equipDialog);

	}

	/**
	 * As in the team list, slots past the end of items are cleared with null.
	 */
	private static void updateItemList(GridWindow listWindow, Vector items) {
		if (listWindow == null)
			return;
		if (listWindow.focused == null)
			listWindow.setFocused(0);
		for (int i = 0; i < listWindow.getChildCount(); i++) {
			GameItem item = null;
			if (!Logger.isOutOfRange(i, items))
				item = (GameItem) items.elementAt(i);
			Menu itemMenu = (Menu) listWindow.getChild(i);
			itemMenu.setUserData(item);
			updateItemInfo(itemMenu, item);
		}
	}

	private static void updateItemInfo(Menu itemInfo, GameItem info) {
		if (itemInfo == null) {
			Logger.error("UIHandler.updateDataToItemInfo() container == null !!!");
			return;
		}
		// An item carrying flag 512 is shown as an empty slot.
		if (info != null && info.hasFlag(512))
			info = null;
		Label l = null;
		GIcon icon = null;
		l = (Label)itemInfo.findChild(918);
		if (l != null)
			l.setText(info != null ? info.itemName : "");

		GIcon itemIcon = (GIcon)itemInfo.findChild(917);
		GIcon goldIcon = null;
		if (itemIcon != null) {
			itemIcon.setVisible(true);
			// A null item passes -1 for frame, grade and stack count so the icon shows nothing.
			itemIcon.setFrame(info != null ? (int) info.bagIcon : -1, info != null ? (int) info.grade : -1);
			itemIcon.setStackCount(info != null ? (int) info.slot : -1);
			boolean flag = false;
			// The badge marks shop items whose stock has reached zero.
			if (info instanceof BonusItem && ((BonusItem)info).stockCount == 0)
				flag = true;
			itemIcon.setBadgeVisible(flag);
		}
		// Non-shop items stop here and keep whatever price fields they had. A null item goes on so
		// the shop fields are blanked.
		if (info != null && !(info instanceof BonusItem)) return;
		BonusItem g = (BonusItem)info;
		l = (Label)itemInfo.findChild(911);
		if (l != null)
			l.setText(g != null ? "" + g.currencyGold : "");
		goldIcon = (GIcon)itemInfo.findChild(914);
		if (goldIcon != null)
			goldIcon.setVisible(true);
		l = (Label)itemInfo.findChild(913);
		if (l != null)
			l.setText(g != null ? "" + g.currencyBac : "");
		goldIcon = (GIcon)itemInfo.findChild(916);
		if (goldIcon != null)
			goldIcon.setVisible(true);
		l = (Label)itemInfo.findChild(961);
		if (l != null)
			l.setText(g != null ? "" + g.getPrice() : "");
		icon = (GIcon)itemInfo.findChild(962);
		if (icon != null)
			icon.setIndex(g != null ? g.getSlotType() : -1);
	}

    /**
     * Fills one model slot from info, or clears it when info is null. mode picks the variant. 0
     * reads hp from Player3. 2 colours the name by pet grade. 3 hides the weight bar. 4 hides the
     * state label and changes the cooldown text. 6 shows the sale panel. Each mode also sets its
     * own command buttons.
     */
    private static void updateModelInfo(Menu modelInfo, Entity info, int mode) {
        if (modelInfo == null) {
            Logger.error("UIHandler.updateDataToModelInfo() container == null !!!");
            return;
        }
        GameIcon icon = null;
        Label l = null;
        GameBar healthBar = null;
        GameBar weightBar = null;

        icon = (GameIcon)modelInfo.findChild(30000);
        if (icon != null) {
            if (info != null) {
                GameSprite sprite = info.getSprite();
                icon.setContent(GameSprite.copySprite(sprite, true));
            }
            icon.setVisible(info != null);
        }


        l = (Label)modelInfo.findChild(30001);
        if (l != null) {
            // Slots are reused for different entities, so the name colour flag is cleared first.
            // Otherwise a Player2 colour would carry over to the next entity shown.
            l.setFlag(16384, false);
            if (info != null && info instanceof Player2)
                l.setIcon1((byte) info.getNameColor(), 16384);
            l.setText(info != null ? info.getDisplayName() : "");
            if (info instanceof Pet && mode == 2) {
            	int col;
                col = ItemUtil.colorIndexOf((int) ((Pet)info).grade);
            	l.normalColor = ItemUtil.getQualityColor(col);
            }
        }
        String msg = "";
        String groupName = "";
        if (info != null) {
            msg = TextFormat.format(Strings.get(177), info.getLevel() + "");
            groupName = ItemUtil.formatSuffix(info.getGroupName());
        }
        l = (Label)modelInfo.findChild(30002);
        if (l != null)
            l.setText(msg);
        l = (Label)modelInfo.findChild(30003);
        if (l != null)
            l.setText(groupName);
        l = (Label)modelInfo.findChild(30004);
        if (l != null)
            l.setText(msg + groupName);
        l = (Label)modelInfo.findChild(30005);
        if (l != null) {
            String t = "";
            if (info != null) {
                if (info.getRole() == 5)
                    t = Strings.get(88);
                else if (info.getRole() == 3) {
                    if (info.isTeamLeader())
                        t = "Đội trưởng ";
                    else if (info.isTeamMember())
                        t = "Đội viên";
                }
            }
            l.setText(t);
        }

        healthBar = (GameBar)modelInfo.findChild(30006);
        if (healthBar != null) {
            if (info != null) {
                // Mode 0 treats every non-null info as Player3. Callers in this mode must pass
                // Player3 instances.
                if (mode == 0)
                    healthBar.setRange(((Player3)info).maxHp, ((Player3)info).hp);
                else
                    healthBar.setRange(info.getStat(29), info.getStat(2));
            }
            healthBar.setVisible(info != null);
        }
        l = (Label)modelInfo.findChild(30007);
        if (l != null) {
            if (info != null) {
                if (mode == 0)
                    l.setText(((Player3)info).hp + "/" + ((Player3)info).maxHp);
                else
                    l.setText(info.getStat(2) + "/" + info.getStat(29));
            }
            l.setVisible(info != null);
        }
        l = (Label)modelInfo.findChild(30027);
        if (l != null) {
            String s = info != null ? (Logger.isEmpty(info.getRemark()) ? "--" : info.getRemark()) : "";
            l.setText(s);
        }
        l = (Label)modelInfo.findChild(30028);
        if (l != null) l.setText(info != null ? info.getPower(false) + "" : "");
        l = (Label)modelInfo.findChild(30029);
        if (l != null) l.setText(info != null ? ItemUtil.formatAmount((int) info.getValue()) : "");
        l = (Label)modelInfo.findChild(30030);
        if (l != null) l.setText(info != null ? (Logger.isEmpty(info.getSignature()) ? "--" : info.getSignature()) : "");
        l = (Label)modelInfo.findChild(30031);
        if (l != null) l.setText(info != null ? ItemUtil.getRaceName(info.getRace()) : "");

        l = (Label)modelInfo.findChild(30038);
        if (l != null) {
            String t = "";
            if (info != null) {
                switch (info.getRace()) {
                    case 8:
                        t = "Lính";
                        break;
                    case 9:
                        t = "Viện quân";
                        break;
                }
            }
            l.setText(t);
        }
        l = (Label)modelInfo.findChild(11192);
        if (l != null) {
            String t = "";
            if (info != null) {
                if (info.hasFlagBit(16))
                    t = "Đang treo bán";
                else
                    t = "Chưa bán";
            }
            l.setText(t);
        }


        l = (Label)modelInfo.findChild(30037);
        if (l != null) {
            if (info instanceof Player3 || info instanceof Player2)
                l.setText(((Player2)info).bio + "");
            else
                l.setText("");
        }
        l = (Label)modelInfo.findChild(30032);
        if (l != null) {
            if (info instanceof Player3 || info instanceof Player2)
                l.setText(((Player3)info).rank + "");
            else
                l.setText("");
        }
        l = (Label)modelInfo.findChild(30033);
        if (l != null) {
            if (info instanceof Player2)
            	l.setText(TextFormat.format("Chỉ Lệnh ThưX%U", ((Player2)info).score + ""));
            else
                l.setText("");
        }
        l = (Label)modelInfo.findChild(30034);
        if (l != null) {
            if (info instanceof Player2)
                l.setText(((Player2)info).getLocationText());
            else
                l.setText("");
        }

        GWidget btn = (Label)modelInfo.findChild(30035);
        if (btn != null)
            btn.setVisible(info != null);
        GWidget btn2 = (Label)modelInfo.findChild(30036);
        if (btn2 != null)
            btn2.setVisible(info != null);
        // An active mercenary is one whose template the current player holds. An active pet is one
        // that is the player's active entity. This drives the wing icon, the state text and the
        // rest/fight command.
        boolean canWing = false;
        if (info instanceof Mercenary) {
            Mercenary merc = (Mercenary)info;
            canWing = GameWorld.currentPlayer.findMercenary(merc.templateId) != null;
        } else if (info instanceof Pet) {
        	Pet pet = (Pet)info;
        	canWing =  GameWorld.currentPlayer.getCompanion() == pet;	
        }

        GWidget wingIcon = (GIcon)modelInfo.findChild(30014);
        if (wingIcon != null)
            wingIcon.setVisible(canWing);
        l = (Label)modelInfo.findChild(30025);
        if (l != null) {
            l.setText(canWing ? "Đang chiến" : "Đang nghỉ ");
            l.setVisible(info != null);
            if (mode == 4) {
                l.setVisible(false);
            }
        }

        l = (Label)modelInfo.findChild(30023);
        if (l != null) {
            if (info instanceof Mercenary)
                l.setText(ItemUtil.formatAmount(((Mercenary)info).stat));
            else
                l.setText("");
        }
        l = (Label)modelInfo.findChild(30022);
        if (l != null) {
            if (info instanceof Mercenary)
                l.setText(((Mercenary)info).getCoolDownText(mode == 4));
            else
                l.setText("");
        }

        weightBar = (GameBar)modelInfo.findChild(30024);
        if (weightBar != null) {
            weightBar.setVisible(true);
            if (info instanceof Mercenary) {
                Mercenary merc = (Mercenary)info;
                // Quality is drawn against a fixed maximum of 100.
                weightBar.setRange(100, merc.quality);
            } else {
                weightBar.setVisible(false);
            }
            if (mode == 3) {
                weightBar.setVisible(false);
            }
        }

        Menu menu2 = (Menu)modelInfo.findChild(30015);
        if (menu2 != null) {
            menu2.setVisible(true);
            if (mode == 6) {
                // In mode 6 the sale panel appears only for entities with flag bit 16, the same mark
                // that makes the status read as on sale.
                if (info == null || (info != null && !info.hasFlagBit(16))) {
                    menu2.setVisible(false);
                } else {
                    l = (Label)menu2.findChild(11193);
                    if (l != null) {
                        if (info instanceof Player2)
                            l.setText(((Player2)info).price + "");
                        else
                            l.setText("");
                    }
                }
            } else {
                if (info instanceof Mercenary) {
                    Mercenary merc = (Mercenary)info;
                    updateRangeInfo(new int[] {
                                        merc.slotA, merc.slotB, merc.slotC
                                    }, menu2, false);
                } else
                    menu2.setVisible(false);
            }
        }

        // Pets not owned by the current player lose the edit button and, in mode 2, the fight and
        // rebirth commands.
        boolean cannotWear = false;
        if (info != null && info instanceof Pet) {
            Pet pet = (Pet)info;
            if (pet.owner == null || pet.owner != GameWorld.currentPlayer)
                cannotWear = true;
        } 
        Menu menu3 = (Menu)modelInfo.findChild(30026);
        if (menu3 != null) {
            menu3.setVisible(info != null);
            l = (Label)menu3.getChild(0);
            if (l != null) {
                l.setVisible(true);
                if (!cannotWear) {
                    l.setText("Sửa");
                    l.setEvent(11130);
                } else {
                    l.setVisible(false);
                }
            }
        }

        Menu menu1 = (Menu)modelInfo.findChild(30008);
        if (menu1 == null)
            return;
        menu1.setVisible(info != null);
        // With no entity the command menu is hidden and its labels keep their old text and command
        // ids.
        if (info == null)
            return;

        Label mainCmd = (Label)menu1.getChild(0);
        Label cmdLabel2 = (Label)menu1.getChild(1);
        Label cmdLabel3 = (Label)menu1.getChild(2);
        // Modes not listed here leave the command labels as they were.
        switch (mode) {
            case 0:
                if (mainCmd != null) {
                    mainCmd.setText(Strings.get(79));
                    mainCmd.setEvent(11010);
                }
                break;
            case 1:
                boolean canCommand = GameWorld.currentPlayer.isTeamLeader();
                if (mainCmd != null) {
                    mainCmd.setVisible(canCommand);
                    mainCmd.setText(Strings.get(21));
                    mainCmd.setEvent(11015);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setVisible(canCommand);
                    cmdLabel2.setText(Strings.get(20));
                    cmdLabel2.setEvent(11014);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setText(Strings.get(79));
                    cmdLabel3.setEvent(11010);
                }
                break;
            case 2:
                if (mainCmd != null) {
                    mainCmd.setText(canWing ? "Nghỉ" : "Chiến");
                    mainCmd.setEvent(canWing ? 11132 : 11131);
                    mainCmd.setVisible(!cannotWear);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setText("C.Tiết");
                    cmdLabel2.setEvent(11133);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setVisible(!cannotWear);
                    cmdLabel3.setText("P.sinh");
                    cmdLabel3.setEvent(11134);
                }
                break;
            case 3:
                if (mainCmd != null) {
                    mainCmd.setText(canWing ? "Nghỉ" : "Chiến");
                    mainCmd.setEvent(canWing ? 11132 : 11131);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setText("C.Tiết");
                    cmdLabel2.setEvent(11133);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setText("Không thuê");
                    cmdLabel3.setEvent(11134);
                }
                break;
            case 4:
                if (mainCmd != null) {
                    mainCmd.setVisible(false);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setText("C.Tiết");
                    cmdLabel2.setEvent(11133);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setText("Thuê");
                    cmdLabel3.setEvent(11136);
                }
                break;
			case 5:
				if (mainCmd != null) {
					mainCmd.setText(Strings.get(79));
					mainCmd.setEvent(11010);
				}
				break;
            case 6:
                if (mainCmd != null) {
                    if (info.hasFlagBit(16)) {
                        mainCmd.setText("Hạ nhân vật ");
                        mainCmd.setEvent(11191);
                    } else {
                        mainCmd.setText("Treo bán");
                        mainCmd.setEvent(11190);
                    }
                }
                break;
        }
    }

	/**
	 * Shows the lowest and highest filled entries of slots. The first positive entry gives the
	 * minimum and the next positive entry after it gives the maximum. Each label shows its value
	 * and each icon's index is that entry's position. Slots must not be empty. Examples: {0,5,7}
	 * shows 5 at index 1 and 7 at index 2; {3,0,6} shows 3 at index 0 and 6 at index 2.
	 */
	private static void updateRangeInfo(int slots[], Menu menu, boolean isEnemy) {
		if (menu == null)
			return;
		int firstIdx = 0;
		int lastIdx = slots.length - 1;
		int minVal = 0;
		int maxVal = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] > 0) {
				firstIdx = i;
				break;
			}
		}
		// If only the last entry is positive, firstIdx is reset to 0. For {0,0,4} the minimum then
		// reads slots[0] = 0 and stays hidden unless isEnemy. With no positive entry, {0,0,0},
		// both values are 0.
		if (firstIdx != lastIdx) {
			for (int i = firstIdx + 1; i < slots.length; i++) {
				if (slots[i] > 0) {
					lastIdx = i;
					break;
				}
			}
		} else {
			firstIdx = 0;
		}
		minVal = slots[firstIdx];
		int minIconIdx = firstIdx;
		maxVal = slots[lastIdx];
		int maxIconIdx = lastIdx;
		Label title = null;
		GIcon icon = null;
		title = (Label)menu.findChild(30016);
		icon = (GIcon)menu.findChild(30019);
		if (title != null || icon != null) {
			// A zero value hides its label and icon unless isEnemy is set. For {3,0,0} the maximum
			// reads slots[2] = 0 and is hidden.
			boolean visible = minVal > 0 || isEnemy;
			title.setVisible(visible);
			icon.setVisible(visible);
			if (visible) {
				title.setText(minVal + "");
				icon.setIndex(minIconIdx);
			}
		}
		title = (Label)menu.findChild(30017);
		icon = (GIcon)menu.findChild(30020);
		if (title != null || icon != null) {
			boolean visible = maxVal > 0 || isEnemy;
			title.setVisible(visible);
			icon.setVisible(visible);
			if (visible) {
				title.setText(maxVal + "");
				icon.setIndex(maxIconIdx);
			}
		}
	}

	/**
	 * Redraws the board in the current window from its PagedList's page builder. Any missing piece
	 * along the way ends the call quietly.
	 */
	public static void updateEscortUI(boolean isFirst) {
		try {
			UiHandler dialog = GameWorld.currentMap.getEscortUi();
			if (dialog == null) return;
			PagedList pList = (PagedList)dialog.data;
			if (pList == null) return;
			Escort2 escorts = pList.getPageBuilder();
			if (escorts == null) return;
			GridWindow gc = dialog.getMenuAt(9001);
			if (gc == null) return;
			if (gc.focused == null)
				gc.setFocused(0);
			// The first call also resets blocked cells, places both pieces over their cells and
			// positions the builder. Later calls only refresh cell images.
			if (isFirst) {
				GWidget own = null;
				GWidget enemy = null;
				gc.setWrap(true);
				byte tileTypes[][] = escorts.getTileTypes();
				for (int i = 0; i < tileTypes.length; i++) {
					for (int j = 0; j < tileTypes[i].length; j++) {
						if (tileTypes[i][j] < 0) {
							// Grid cells are indexed four per row, so row i, column j maps to
							// child i*4 + j. Row 2, column 3 is child 11. A board row longer than
							// four would reach into the next row's cells.
							GWidget cell = gc.getChild((i << 2) + j);
							cell.resetFlags();
						}
					}
				}

				Entity piece = escorts.getOwnPiece();
				if (piece != null) {
					// Each piece is placed over its cell's absolute bounds, so the grid must
					// already be laid out.
					own = gc.getChild(escorts.indexOf(piece));
					Escort2.placePiece(own.getAbsX(), own.getAbsY(), own.getViewWidth(), own.getViewHeight(), piece);
				}
				piece = escorts.getEnemyPiece();
				if (piece != null) {
					enemy = gc.getChild(escorts.indexOf(piece));
					Escort2.placePiece(enemy.getAbsX(), enemy.getAbsY(), enemy.getViewWidth(), enemy.getViewHeight(), piece);
				}

				GWidget movePrompt = dialog.getChildById(9004);
				// The builder's origin sits 2 pixels inside the move prompt widget on each axis.
				escorts.setPosition(movePrompt.getAbsX() + 2, movePrompt.getAbsY() + 2);
			}

			GIcon icon = null;
			for (int i = 0; i < gc.getChildCount(); i++) {
				icon = (GIcon)gc.getChild(i);
				if (icon != null) {
					if (!icon.isVisible())
						Logger.warn("UIHandler.updateDataToEscortUI() icon is not show???");
					icon.setImageSet(escorts.getIcon(), escorts.getTileAt(i), 0, 3);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Records layout sizes into the builder's offsets. Row 1 holds the block size and row 2 holds
	 * the play area size.
	 */
	public static void updateEscortLayout(boolean isFirst) {
		try {
			UiHandler dialog = GameWorld.currentMap.getEscortUi();
			if (dialog == null)
				return;
			PagedList pList = (PagedList)dialog.data;
			if (pList == null)
				return;
			Escort escorts = (Escort)pList.getPageBuilder();
			if (escorts == null)
				return;
			GridWindow gc = dialog.getMenuAt(9001);
			if (gc == null)
				return;
			if (gc.focused == null)
				gc.setFocused(0);
			if (isFirst) {
				GWidget movePrompt = dialog.getChildById(9004);
				if (movePrompt != null)
					escorts.setPosition(movePrompt.getAbsX() + 2, movePrompt.getAbsY() + 2);
			}
			GWidget block = (GIcon)dialog.getChildById(9002);
			// Without the block widget the offsets keep their previous values.
			if (block == null) return;
			escorts.offsets[1][0] = block.getViewWidth();
			escorts.offsets[1][1] = block.getViewHeight();
			// When Config.enabled is false the whole container sets the play area. Otherwise grid
			// 9001 does.
			if (!Config.touchScreen) {
				escorts.offsets[2][0] = dialog.container.getViewWidth();
				escorts.offsets[2][1] = dialog.container.getViewHeight();
				return;
			}
			GWidget menu = dialog.getMenuAt(9001);
			if (menu != null) {
				escorts.offsets[2][0] = menu.getViewWidth();
				escorts.offsets[2][1] = menu.getViewHeight();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * The editor of one's own card: the signature is typed, the card is rebuilt from it and shown.
	 * A cancelled signature keeps its old string, and the card is left as it was.
	 */
	public static void showCardEditor(Entity targetPlayer, PlayerCard cardData) {
		String signature = cardData.signature;
		cardData.editSignature(null);
		if (cardData.signature != signature && cardData.loadCard()) {
			openInfoWindow(targetPlayer, cardData);
		}
	}

	public static void openInfoWindow(Entity targetPlayer, PlayerCard cardData) {
		UiHandler context = create(94);
		UiHandler ui = context;
		context.layout = UIAction.getInstance();
		PagedList list;
		list = new PagedList(ui);
		list.setPageRenderer(targetPlayer);
		list.setPageTheme(cardData);
		ui.centerRootPanel();
		PlayerCard cardData2 = cardData;
		UiHandler ui2 = ui;
		// Every lookup is null-checked so a layout missing a widget still opens. Any exception is
		// printed and the window is still pushed.
		try {
			Label label;
			label = (Label)ui2.getChildById(9405);
			if (label != null) {
				label.setText(cardData2.actorName);
			}

			label = (Label)ui2.getChildById(9408);
			if (label != null) {
				label.setText(TextFormat.format(Strings.get(177), cardData2.level + ""));
			}

			label = (Label)ui2.getChildById(9409);
			if (label != null) {
				label.setText(ItemUtil.getJobName(cardData2.job));
			}

			label = (Label)ui2.getChildById(9412);
			if (label != null) {
				label.setText(cardData2.title);
			}

			label = (Label)ui2.getChildById(9407);
			if (label != null) {
				label.setText(cardData2.countryName);
			}

			GameIcon icon;
			icon = (GameIcon)ui2.getChildById(9403);
			if (icon != null) {
				icon.setContent(cardData2.getActorIcons());
			}

			icon = (GameIcon)ui2.getChildById(9404);
			if (icon != null) {
				icon.setContent(cardData2.getPetIcon());
			}

			ScrollableTextArea textArea;
			textArea = (ScrollableTextArea)ui2.getChildById(9411);
			if (textArea != null) {
				textArea.setText(cardData2.signature);
			}

			textArea = (ScrollableTextArea)ui2.getChildById(9413);
			if (textArea != null) {
				textArea.setText(cardData2.getMessagesText());
			}

			label = (Label)ui2.getChildById(9414);
			if (label != null) {
				label.setText(cardData2.memo);
			}

			label = (Label)ui2.getChildById(9415);
			if (label != null) {
				label.setText(cardData2.extraText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		push(ui);
	}

	public static void createLotteryDrawUI(byte selectedMode) {
		UiHandler ui;
		PagedList list = PagedList.create(ui = create(209));
		list.setPageStyle(new LotteryDraw());
		ui.layout = UIAction.getInstance();
		ui.mode = 0;
		ui.centerRootPanel();

		// The children of layout 210 are merged in so both tab panels exist. Each list cache is
		// sized from its menu's child count.
		ui.copyChildren(create(210));
		GridWindow tabMenu;
		tabMenu = ui.getMenuAt(20901);
		if (tabMenu == null) {
			Logger.error((Object)"[ERROR] UIHandler.createLotteryDrawUI() tabWindow == null???");
		} else {
			tabMenu.setFocusIndex(0);
			Menu targetPlayerMenu = ui.getMenuAt(20911);
			GWidget widget;
			widget = ui.getChildById(20902);
			if (widget != null && targetPlayerMenu != null) {
				list.initCache(widget.getEvent(), targetPlayerMenu.getChildCount(), 0, null);
			}

			targetPlayerMenu = ui.getMenuAt(21005);
			widget = ui.getChildById(20903);
			if (widget != null && targetPlayerMenu != null) {
				list.initCache(widget.getEvent(), targetPlayerMenu.getChildCount(), 0, null);
			}

			// tabMenu.focused is read right after setFocusIndex(0), which this call relies on to
			// be non-null.
			UIAction.doLotteryEvent(ui, tabMenu.focused.getEvent());
			push(ui);
		}
	}

	public static void updateLotteryDrawHistoryUI(UiHandler uiHandler, boolean reloadList) {
		if (uiHandler == null) {
			return;
		}

		UiHandler ui;
		try {
			ui = uiHandler;
			Menu context = ui.container;
			if (reloadList) {
				// On reload both tab panels are detached, and only the one matching the focused
				// tab is added back below.
				context.removeChild(ui.getChildById(20912), false);
				context.removeChild(ui.getChildById(21001), false);
			}

			// With no focused tab, the current-draw tab 20902 is assumed.
			int focusEvent = 20902;
			GridWindow tabMenu;
			if ((tabMenu = ui.getMenuAt(20901)) != null && tabMenu.focused != null) {
				focusEvent = tabMenu.focused.getEvent();
			}

			if (tabMenu != null) {
				tabMenu.setFocusWidget(tabMenu.findChild(focusEvent));
			}

			if (reloadList) {
				GWidget target = null;
				switch (focusEvent) {
				case 20902:
					target = ui.getChildById(20912);
					context.addChild(target);
					break;
				case 20903:
					// If the history panel 21001 cannot be found after removal, layout 210 is
					// copied in again to rebuild it.
					if ((target = ui.getChildById(21001)) == null) {
						uiHandler.copyChildren(create(210));
						target = ui.getChildById(21001);
					}

					context.addChild(target);
				}

				context.pack();
			}

			// mode follows the tab, 0 for 20902 and 1 for 20903. Any other event leaves mode
			// unchanged and refreshes nothing.
			switch (focusEvent) {
			case 20902:
				uiHandler.mode = 0;
				updateLotteryDrawNowUI(uiHandler);
				return;
			case 20903:
				uiHandler.mode = 1;
				ui = uiHandler;
				if (ui == null) {
					return;
				}

				try {
					tabMenu = (GridWindow)ui.getChildById(21005);
					if (tabMenu == null) {
						return;
					}

					if (tabMenu.focused == null) {
						tabMenu.setFocusIndex(0);
					}

					PagedList list;
					if ((list = ui.getPagedList()) == null) {
						return;
					}

					LotteryDraw page;
					if ((page = list.getPageStyle()) == null) {
						return;
					}

					for(int i = 0; i < tabMenu.getChildCount(); ++i) {
						Menu container;
						if ((container = (Menu)tabMenu.getChild(i)) == null) {
							Logger.log((Object)("updateDataToLotteryDrawHistoryUI() container == null?? i=" + i));
						} else {
							// Rows without a winner get empty name and count text, and their user
							// data is null.
							Player2 winner = page.getPrizeWinner(i);
							container.setUserData(winner);
							Label nameLabel;
							if ((nameLabel = (Label)container.findChild(21003)) != null) {
								nameLabel.setText(winner != null ? winner.getDisplayName() : "");
							}

							Label countLabel;
							if ((countLabel = (Label)container.findChild(21004)) != null) {
								countLabel.setText(winner != null ? winner.extraInfo : "");
							}
						}
					}

					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateLotteryDrawNowUI(UiHandler ui) {
		if (ui == null) {
			return;
		}

		try {
			GridWindow tabWindow;
			if ((tabWindow = (GridWindow)ui.getChildById(20911)) == null) {
				return;
			}

			if (tabWindow.focused == null) {
				tabWindow.setFocusIndex(0);
			}

			PagedList list;
			if ((list = ui.getPagedList()) == null) {
				return;
			}

			LotteryDraw page;
			if ((page = list.getPageStyle()) == null) {
				return;
			}

			Label startLabel;
			if ((startLabel = (Label)ui.getChildById(20913)) != null) {
				startLabel.setText(page.luckyNumberText);
			}

			startLabel = (Label)ui.getChildById(20904);
			if (startLabel != null) {
				startLabel.setText(page.playCount + "");
			}

			startLabel = (Label)ui.getChildById(20905);
			if (startLabel != null) {
				if (page.item != null) {
					startLabel.setRichText(page.item.describeLine());
				} else {
					startLabel.setText("");
				}
			}

			startLabel = (Label)ui.getChildById(20906);
			if (startLabel != null) {
				startLabel.setText(page.bonusCount + "");
			}

			startLabel = (Label)ui.getChildById(20907);
			if (startLabel != null) {
				startLabel.setText(page.secondaryCount + "");
			}

			// Each row is bound to page.getPlayer(i). Button 20910 can be focused only when that
			// row has a player.
			for(int i = 0; i < tabWindow.getChildCount(); ++i) {
				Menu container;
				if ((container = (Menu)tabWindow.getChild(i)) == null) {
					Logger.log((Object)("updateDataToLotteryDrawNowUI() container == null?? i=" + i));
				} else {
					Entity drawPlayer = page.getPlayer(i);
					container.setUserData(drawPlayer);
					Label nameLabel;
					if ((nameLabel = (Label)container.findChild(20909)) != null) {
						nameLabel.setText(drawPlayer != null ? drawPlayer.getDisplayName() : "");
					}

					GWidget statusLabel;
					if ((statusLabel = (Label)container.findChild(20910)) != null) {
						if (drawPlayer != null) {
							statusLabel.setFocusable(true);
						} else {
							statusLabel.setFocusable(false);
						}
					}
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createMasterListUI() {
		UiHandler ui;
		PagedList list = PagedList.create(ui = create(208));
		Menu listWindow;
		// Page size equals the number of row widgets, so each page fills the visible rows exactly.
		if ((listWindow = ui.getMenuAt(20809)) == null) {
			return;
		}

		list.setPageDisplayNum(listWindow.getChildCount());
		list.setPageMenu(new Player2());
		list.loadPageData();
		ui.centerRootPanel();
		ui.layout = UIAction.getInstance();
		updateMasterListUI(ui, true);
		push(ui);
	}

	public static void updateMasterListUI(UiHandler uiHandler, boolean isNewEntry) {
		PagedList list;
		try {
			Entity self = GameWorld.currentPlayer;
			if (uiHandler == null || self == null) {
				return;
			}

			UiHandler ui = uiHandler;
			if ((list = ui.getPagedList()) == null) {
				return;
			}

			Player2 targetPlayer;
			if ((targetPlayer = list.getPageMenu()) == null) {
				return;
			}

			Label titleLabel;
			// This title is replaced only for a current player below level 40. Otherwise the
			// layout's text stays.
			if ((titleLabel = (Label)ui.getChildById(11304)) != null && self.getLevel() < 40) {
				titleLabel.setText("Ta muốn bái sư");
			}

			titleLabel = (Label)ui.getChildById(20801);
			if (titleLabel != null) {
				titleLabel.setText(isNewEntry ? "Phái" : targetPlayer.getMasterJobLabel());
			}

			titleLabel = (Label)ui.getChildById(20803);
			if (titleLabel != null) {
				titleLabel.setText(targetPlayer.getMasterStatusLabel());
			}

			GridWindow listWindow;
			if ((listWindow = ui.getMenuAt(20809)) == null) {
				Logger.error((Object)"UIHandler.updateDataToMasterListUI() listWindow == null !!!");
				return;
			}

			if (listWindow.focused == null) {
				listWindow.setFocusIndex(0);
			}

			// The first call after loading shows only headers and focus. Rows are filled on a
			// later call with isNewEntry false.
			if (isNewEntry) {
				return;
			}

			for(int i = 0; i < listWindow.getChildCount(); ++i) {
				Menu container;
				if ((container = (Menu)listWindow.getChild(i)) != null) {
					Player2 player;
					player = targetPlayer.getMaster(i);
					container.setUserData(player);
					String fullLabel = "";
					if (player != null) {
						// Built as Strings.get(177) formatted with the level, with the job name
						// appended. Rows without a player show "".
						fullLabel = TextFormat.format(Strings.get(177), player.getLevel() + "") + ItemUtil.getJobName(player.getJob());
					}

					Label nameLabel = (Label)container.findChild(20806);
					Label subNameLabel = (Label)container.findChild(20808);
					if (nameLabel != null) {
						nameLabel.setFocusable(true);
						if (subNameLabel != null) {
							// The flags are cleared before styling because rows are reused between
							// pages.
							subNameLabel.setFlag(16384, false);
							subNameLabel.setFlag(8192, false);
							subNameLabel.setFocusable(false);
						}

						String displayName = "";
						nameLabel.setFlag(16384, false);
						nameLabel.setFlag(8192, false);
						if (player != null) {
							nameLabel.setIcon1((byte) player.getNameColor(), 16384);
							if (Logger.hasFlag(1, player.statusFlags)) {
								nameLabel.setIcon2((byte)6, 8192);
							}

							displayName = player.getDisplayName();
							// A player without status 1 has focus moved from the name label to the
							// sub label.
							if (!player.hasStatus(1)) {
								nameLabel.setFocusable(false);
								if (subNameLabel != null) {
									subNameLabel.setFocusable(true);
									subNameLabel.setIcon1((byte) player.getNameColor(), 16384);
									if (Logger.hasFlag(1, player.statusFlags)) {
										subNameLabel.setIcon2((byte)6, 8192);
									}
								}
							}
						}

						nameLabel.setText(displayName);
						if (subNameLabel != null) {
							subNameLabel.setText(displayName);
						}
					}

					nameLabel = (Label)container.findChild(20807);
					if (nameLabel != null) {
						nameLabel.setText(player != null ? fullLabel : "");
					}
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openListWindow(byte scene, UiHandler parent) {
		UiHandler ui = create(60);
		PagedList pagedList = new PagedList(ui);
		ui.layout = UIAction.getInstance();
		ui.mode = (short)scene;
		ui.parent = parent;
		ui.centerRootPanel();
		GridWindow tabMenu;
		// If either menu is missing, the handler is created but never pushed, so no window
		// appears.
		if ((tabMenu = ui.getMenuAt(240)) == null) {
			return;
		}

		tabMenu.reset();
		Menu listWindow;
		if ((listWindow = ui.getMenuAt(6001)) == null) {
			return;
		}

		pagedList.setPageDisplayNum(listWindow.getChildCount());
		updateSelectionList(ui, (Vector)null, true);
		push(ui);
	}

	public static void refreshList(UiHandler ui, Vector pendingList) {
		updateSelectionList(ui, pendingList, false);
	}

	public static void refreshListWithoutSelection(UiHandler ui) {
		updateSelectionList(ui, (Vector)null, true);
	}

	private static void updateSelectionList(UiHandler uiHandler, Vector pendingList, boolean doFullRefresh) {
		if (uiHandler == null) {
			return;
		}

		try {
			PagedList list;
			if ((list = (PagedList)uiHandler.data) == null) {
				return;
			}

			GridWindow tabMenu;
			if ((tabMenu = uiHandler.getMenuAt(240)) == null) {
				return;
			}

			if (tabMenu.focused == null) {
				tabMenu.setFocusIndex(0);
			}

			tabMenu.setLRContent(Strings.filterLabels, null, -1);
			tabMenu.updateArrows(uiHandler);
			String filterLabel;
			// The focused tab must be a Label. An empty filter text stops the refresh before
			// anything is loaded or drawn.
			if (Logger.isEmpty(filterLabel = ((Label)tabMenu.focused).getText())) {
				return;
			}

			// A full refresh only sets the source flags and reloads the page data, then returns
			// before any slot is drawn. Slots are filled later through refreshList. That is also
			// why openListWindow can pass a null list.
			if (doFullRefresh) {
				GWidget refreshButton;
				if ((refreshButton = uiHandler.getChildById(6005)) != null) {
					// The refresh button can be focused only while the filter is Strings.get(126).
					refreshButton.setFocusable(filterLabel.equals(Strings.get(126)));
				}

				if (filterLabel.equals(Strings.get(145))) {
					list.setFlag(true, 2);
					list.setPageObjList(Message.recentItems);
				} else {
					list.setFlag(false, 2);
					list.setFlag(false, 4);
				}

				list.loadPageData();
				return;
			}

			GridWindow listWindow;
			if ((listWindow = uiHandler.getMenuAt(6001)) == null) {
				return;
			}

			if (listWindow.focused == null) {
				listWindow.setFocusIndex(0);
			}

			boolean showFollowed = filterLabel.equals(Strings.get(145));
			int recentCount = listWindow.getChildCount();

			for(int i = 0; i < recentCount; ++i) {
				Entity entity = null;
				// Rows past the end of pendingList stay empty. An entity with flag 64 is also
				// blanked unless the focused filter is Strings.get(145).
				if (!Logger.isOutOfRange(i, pendingList) && (entity = (Entity)pendingList.elementAt(i)) != null && entity.hasFlag(64) && !showFollowed) {
					entity = null;
				}

				LinePanel slot;
				if ((slot = (LinePanel)listWindow.getChild(i)) != null) {
					slot.setUserData(entity);
					Label mainLabel = (Label)slot.findChild(6002);
					Label subLabel = (Label)slot.findChild(6006);
					if (mainLabel != null) {
						// Slots are reused, so the 16384 and 32768 flags that setTextColor and
						// setBadge set below are cleared first. Otherwise a slot would keep the
						// previous entry's colour or badge.
						mainLabel.setFlag(16384, false);
						mainLabel.setFlag(32768, false);
						mainLabel.setFocusable(true);
						if (subLabel != null) {
							subLabel.setFlag(16384, false);
							subLabel.setFlag(32768, false);
							subLabel.setFocusable(false);
						}

						String baseName = "";
						if (showFollowed && entity != null) {
							baseName = entity.getDisplayName();
							mainLabel.setIcon1((byte) entity.getNameColor(), 16384);
						} else if (entity != null) {
							if (entity instanceof Player2) {
								// Relation 4 wins over relation 2. Only a player with neither
								// relation gets the name colour instead of a badge.
								if (((Player2)entity).hasFlagBit(4)) {
									mainLabel.setIcon3((byte)1, 32768);
								} else if (((Player2)entity).hasFlagBit(2)) {
									mainLabel.setIcon3((byte)0, 32768);
								} else {
									mainLabel.setIcon1((byte) entity.getNameColor(), 16384);
								}

								baseName = ((Player2)entity).getStatusLabel(true);
								// When the player lacks status 1, focus moves from the main label
								// to the sub label. Both labels show the same name.
								if (!entity.hasStatus(1)) {
									mainLabel.setFocusable(false);
									if (subLabel != null) {
										subLabel.setFocusable(true);
										subLabel.setIcon1((byte) entity.getNameColor(), 16384);
									}
								}
							} else {
								baseName = entity.getDisplayName();
							}
						}

						boolean highlight = false;
						if (entity instanceof Player2 && !Logger.isEmpty(entity.getTitle())) {
							highlight = true;
						}

						if (highlight) {
							// A player with non-empty tag text gets the name wrapped in colour
							// 16776960, which is 0xFFFF00.
							mainLabel.setRichText(RichText.wrapWithColor(baseName, 16776960));
						} else {
							mainLabel.setRichText(baseName);
						}

						if (subLabel != null) {
							subLabel.setText(baseName);
						}
					}

					GWidget firstButton;
					if ((firstButton = (Label)slot.findChild(6003)) != null) {
						firstButton.setFocusable(entity != null);
					}

					GWidget secondButton;
					if ((secondButton = (Label)slot.findChild(6004)) != null) {
						secondButton.setFocusable(entity != null);
					}
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openDetailWindow(Player3 data, int flags) {
		UiHandler ui = create(72);
		UiHandler uiContext = ui;
		Player3 cardData = data;
		ui.data = cardData;
		uiContext.layout = UIAction.getInstance();
		uiContext.centerRootPanel();
		// Shift binds looser than division, so the width is (screenWidth / 3) << 1, two thirds of
		// the screen: 240 gives 80 << 1 = 160.
		uiContext.container.addLayer(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
		int surface = flags;
		updateDetailUI(uiContext, true, surface);
		push(uiContext);
	}

	public static void refreshDetailWindow(UiHandler handler) {
		updateDetailUI(handler, false, -1);
	}

	private static void updateDetailUI(UiHandler uiHandler, boolean fullUpdate, int selectedIndex) {
		if (uiHandler == null) {
			return;
		}

		try {
			Player2 target;
			if ((target = (Player2)uiHandler.data) == null) {
				return;
			}

			GridWindow tabMenu;
			if ((tabMenu = uiHandler.getMenuAt(30)) == null) {
				return;
			}

			if (fullUpdate) {
				Label label;
				if ((label = (Label)uiHandler.getChildById(7202)) != null) {
					label.setText(target.getDisplayName() + target.getLevelText(true));
				}

				Label label7203 = (Label)uiHandler.getChildById(7203);
				if (label7203 != null) {
					label7203.setText(target.getLevel() + "");
				}

				Label label7204 = (Label)uiHandler.getChildById(7204);
				if (label7204 != null) {
					label7204.setText(ItemUtil.getJobName(target.getJob()));
				}

				Label label7205 = (Label)uiHandler.getChildById(7205);
				// An empty partner, group or team name shows the fixed text "Không".
				if (label7205 != null) {
					label7205.setText(!Logger.isEmpty(target.spouseName) ? target.spouseName : "Không");
				}

				Label label7206 = (Label)uiHandler.getChildById(7206);
				if (label7206 != null) {
					label7206.setText(target.title);
				}

				Label label7207 = (Label)uiHandler.getChildById(7207);
				if (label7207 != null) {
					String groupName;
					if (Logger.isEmpty(groupName = target.getGroupName())) {
						groupName = "Không";
					}

					label7207.setText(groupName);
				}

				Label label7208 = (Label)uiHandler.getChildById(7208);
				if (label7208 != null) {
					label7208.setText(target.getRankName());
				}

				Label label7209 = (Label)uiHandler.getChildById(7209);
				if (label7209 != null) {
					label7209.setText(target.points + "");
				}

				Label label7211 = (Label)uiHandler.getChildById(7211);
				if (label7211 != null) {
					String teamName;
					if (Logger.isEmpty(teamName = target.getTeamName())) {
						teamName = "Không";
					}

					label7211.setText(teamName);
				}

				Label label7212 = (Label)uiHandler.getChildById(7212);
				if (label7212 != null) {
					label7212.setText(TextFormat.format(Strings.get(177), target.getLevel() + "") + ItemUtil.getJobName(target.getJob()));
				}

				Label label7213 = (Label)uiHandler.getChildById(7213);
				if (label7213 != null) {
					label7213.setText(TextFormat.format(Strings.get(177), target.getVipLevel() + ""));
				}

				GameIcon avatarIcon;
				if ((avatarIcon = (GameIcon)uiHandler.getChildById(33)) != null) {
					avatarIcon.setContent(GameSprite.copySprite(target.getSprite(), true));
				}

				updateBagSlots(uiHandler, target.bag);
				if (tabMenu.focused == null) {
					tabMenu.setFocusIndex(0);
				}

				Menu itemMenu;
				if ((itemMenu = uiHandler.getMenuAt(7210)) != null) {
					Vector menuItems;
					menuItems = Player2.showPlayerMenu(target, selectedIndex);
					GWidget focusLabel = null;

					// Every menu child is disabled first, so buttons enabled by an earlier update
					// stay off unless menuItems lists them again. A child that is not a Label
					// throws, and the outer catch then drops the rest of the update.
					for(int index = 0; index < itemMenu.getChildCount(); ++index) {
						focusLabel = (Label)itemMenu.getChild(index);
						focusLabel.setFocusable(false);
					}

					for(int index = 0; index < menuItems.size(); ++index) {
						int idx;
						// Action 11011 has no button of its own. selectedIndex 2 places it on
						// button 11001 and 3 on 11002, each with its own caption. The action id is
						// kept as user data for the click handler.
						if ((idx = ((Integer)menuItems.elementAt(index)).intValue()) == 11011) {
							String buttonText = null;
							if (selectedIndex == 2) {
								focusLabel = itemMenu.findChild(11001);
								buttonText = "Xóa bạn";
							} else if (selectedIndex == 3) {
								focusLabel = itemMenu.findChild(11002);
								buttonText = "Hủy ẩn";
							}

							if (focusLabel != null) {
								focusLabel.setFocusable(true);
								((Label)focusLabel).setText(buttonText);
								focusLabel.setUserData(new Integer(idx));
							}
						} else if ((focusLabel = itemMenu.findChild(idx)) != null) {
							focusLabel.setFocusable(true);
							focusLabel.setUserData(new Integer(idx));
						}
					}
				}
			}

			// A partial refresh only moves the tooltip onto the focused slot. It does nothing
			// unless overlay 0 is a Tooltip, as openDetailWindow sets up.
			if (!fullUpdate) {
				Object overlay;
				if (!((overlay = uiHandler.container.getLayer(0)) instanceof Tooltip)) {
					return;
				}

				Tooltip tooltip = (Tooltip)overlay;
				GWidget focusedItem;
				if ((focusedItem = tabMenu.focused) == null) {
					return;
				}

				GameItem item = (GameItem)focusedItem.getUserData();
				int focusIndex;
				// Comparison is turned off when the focused slot index is 3, 8, 9, 10 or 17; every
				// other slot index passes true to attachTo.
				boolean compareEnabled = (focusIndex = tabMenu.focusIndex) != 3 && focusIndex != 8 && focusIndex != 9 && focusIndex != 10 && focusIndex != 17;
				String description = item == null ? null : item.buildDescription(target, tooltip.getWidthChecked(8), true);
				tooltip.attachTo(description, focusedItem, compareEnabled, 2);
				tooltip.setTimeout(Tooltip.estimateHeight(description));
				return;
			}

			// full update: move the cursor highlight onto the focused slot
			Object overlay;
			// A full update continues here only when overlay 0 is a CursorHighlight. With the
			// Tooltip from openDetailWindow in that place it returns without moving anything.
			if ((overlay = uiHandler.container.getLayer(0)) == null || !(overlay instanceof CursorHighlight)) {
				return;
			}

			GWidget currentItem = tabMenu.getChild(tabMenu.focusIndex);
			((CursorHighlight)overlay).updateBounds(currentItem);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateToggleButton(UiHandler handler) {
		if (handler == null) {
			return;
		}

		Player3 self;
		if ((self = (Player2)handler.data) == null) {
			return;
		}

		Label button;
		if ((button = (Label)handler.getChildById(11316)) != null) {
			// The caption follows flag 8192. The equipment panel is refreshed only when button
			// 11316 exists.
			if (handler.hasFlag(8192)) {
				button.setText("Đóng");
			} else {
				button.setText("Tra");
			}

			updateBagSlots(handler, self.bag);
		}
	}

	public static void init() {
	}


	public static void fillMemberList(final UiHandler ui, final boolean b) {
		if (ui == null) {
			return;
		}
		// Any exception is printed and swallowed, leaving the screen partly updated.
		try {
			final PagedList list;
			if ((list = ui.getPagedList()) == null) {
				return;
			}
			final Vector vector;
			if ((vector = (Vector) list.pageData) == null || vector.size() <= 0) {
				return;
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(15401)) == null) {
				return;
			}
			// Focus defaults to the first item so that focused is set before it is read below.
			if (grid.focused == null) {
				grid.setFocusIndex(0);
			}
			if (b) {
				// the team leader is shown first
				for (int i = 0; i < vector.size(); ++i) {
					final Entity tempEntity;
					if ((tempEntity = (Entity) vector.elementAt(i)) != null && tempEntity.isTeamLeader()) {
						vector.removeElement(tempEntity);
						vector.insertElementAt(tempEntity, 0);
						break;
					}
				}
				// Rows past the end of the vector get a null entity, which clears whatever a
				// previous fill left in them.
				for (int j = 0; j < grid.getChildCount(); ++j) {
					Entity tempEntity2 = null;
					if (!Logger.isOutOfRange(j, vector)) {
						tempEntity2 = (Entity) vector.elementAt(j);
					}
					final Menu menu;
					(menu = (Menu) grid.getChild(j)).setUserData(tempEntity2);
					updateModelInfo(menu, tempEntity2, -1);
				}
			}
			final Menu detailMenu = (Menu) ui.getChildById(15403);
			// The detail panel always follows the entity of the focused grid item.
			final Entity focusedEntity = (Entity) grid.focused.getUserData();
			updateModelInfo(detailMenu, focusedEntity, -1);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void showNearbyPlayers(final int n) {
		// With an empty item cache, a dialog is opened instead of the list screen.
		if (GameWorld.itemCache.size() <= 0) {
			openDialog("Ng\u01b0\u1eddi ch\u01a1i xung quanh", "Xung quanh kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i kh\u00e1c!", true);
			return;
		}
		final UiHandler create = create(73);
		final PagedList list = new PagedList(create);
		list.setFlag(true, 2);
		list.setFlag(true, 4);
		list.totalItems = 0;
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		final Menu menu;
		if ((menu = create.getMenuAt(7302)) == null) {
			return;
		}
		list.setPageDisplayNum(menu.getChildCount());
		final GridWindow grid;
		if ((grid = create.getMenuAt(240)) != null) {
			// The tabs are told apart by their names: the players around, the team.
			((Label) grid.getChild(0)).setText(Strings.get(40));
			((Label) grid.getChild(1)).setText(Strings.get(105));
			grid.setFocusIndex(n);
		}
		refreshMemberList(create, null, true);
		push(create);
	}

	public static void openMemberList(final UiHandler ui) {
		refreshMemberList(ui, null, true);
	}

	public static void populateMembers(final UiHandler ui, final Vector vector) {
		refreshMemberList(ui, vector, false);
	}

	private static void refreshMemberList(final UiHandler ui, final Vector source, final boolean b) {
		if (ui == null) {
			return;
		}
		try {
			final PagedList list;
			if ((list = (PagedList) ui.data) == null) {
				return;
			}
			final Entity currentPlayer;
			if ((currentPlayer = GameWorld.currentPlayer) == null) {
				return;
			}
			final GridWindow memberGrid;
			if ((memberGrid = ui.getMenuAt(7302)) == null) {
				return;
			}
			if (memberGrid.focused == null) {
				memberGrid.setFocusIndex(0);
			}
			String text = Strings.get(40);
			final GridWindow tabGrid;
			if ((tabGrid = ui.getMenuAt(240)) != null) {
				if (tabGrid.focused == null) {
					tabGrid.setFocusIndex(0);
				}
				text = ((Label) tabGrid.focused).getText();
			}
			if (b) {
				// Rows are removed from the last index down, so removing one never shifts the
				// indices still to be visited.
				for (int i = memberGrid.getChildCount() - 1; i >= 0; --i) {
					memberGrid.removeChild(memberGrid.getChild(i), false);
				}
				// On the rebuild path only the row widgets are created and the data reloaded, and
				// this call returns without filling them. Rows are filled by a call with b false.
				Vector filterItems = new Vector<>();
				// If tab grid 240 is missing, text keeps Strings.get(40), so this branch is taken.
				// If the tab matches neither string, the grid stays empty.
				if (text.equals(Strings.get(40))) {
					filterItems = GameWorld.filterItems(list.totalItems);
					final Menu template = (Menu) ui.getChildById(7306);
					for (int j = 0; j < list.getPageDisplayNum(); ++j) {
						memberGrid.addChild(template.copy());
					}
				}
				else if (text.equals(Strings.get(105))) {
					filterItems = GameWorld.filterItems(7);
					final Menu template = (Menu) ui.getChildById(7307);
					for (int k = 0; k < 4; ++k) {
						memberGrid.addChild(template.copy());
					}
				}
				ui.centerRootPanel();
				list.setPageObjList(filterItems);
				list.loadPageData();
				return;
			}
			final Label label3;
			if ((label3 = (Label) ui.getChildById(7301)) != null) {
				if (text.equals(Strings.get(40))) {
					label3.setEnabledFlag(true);
					label3.setText(ItemUtil.formatAmount(list.totalItems));
				}
				else if (text.equals(Strings.get(105))) {
					if (currentPlayer.isInTeam()) {
						label3.setEnabledFlag(true);
						label3.setText(Strings.get(currentPlayer.isTeamLeader() ? 19 : 17));
					}
					else {
						label3.setEnabledFlag(false);
					}
				}
			}
			for (int l = 0; l < memberGrid.getChildCount(); ++l) {
				Entity entity2 = null;
				if (!Logger.isOutOfRange(l, source)) {
					entity2 = (Entity) source.elementAt(l);
				}
				final Menu memberItem;
				(memberItem = (Menu) memberGrid.getChild(l)).setUserData(entity2);
				if (text.equals(Strings.get(40))) {
					final Label nameLabel;
					if ((nameLabel = (Label) memberItem.findChild(7303)) != null) {
						String s4 = "";
						// All three name flags are cleared first so a reused row never keeps the
						// styling of the entity it showed before.
						nameLabel.setFlag(8192, false);
						nameLabel.setFlag(16384, false);
						nameLabel.setFlag(32768, false);
						if (entity2 != null) {
							// Flag 262144 takes priority over 65536, and the entity type is used
							// only when neither is set.
							if (entity2.hasFlag(262144)) {
								nameLabel.setIcon3((byte) 1, 32768);
							}
							else if (entity2.hasFlag(65536)) {
								nameLabel.setIcon3((byte) 0, 32768);
							}
							else {
								nameLabel.setIcon1(entity2.getType(), 16384);
							}
							if (entity2.hasFlag(32768)) {
								nameLabel.setIcon2((byte) 6, 8192);
							}
							if (entity2.hasCustomName()) {
								s4 = entity2.displayName;
							}
							else {
								String nickName = entity2.getName();
								// A non-blank alias replaces the name in the composed label.
								if (!Logger.isBlank(entity2.getAlias())) {
									nickName = entity2.getAlias();
								}
								s4 = nickName + "(" + TextFormat.format(Strings.get(177), entity2.getRank() + "") + ItemUtil.formatLevel(entity2.getLevel()) + ")";
							}
						}
						nameLabel.setText(s4);
					}
					final Label statusLabel = (Label) memberItem.findChild(7305);
					String status;
					if (entity2 != null) {
						final StringBuffer sb2 = new StringBuffer();
						if (entity2.isInTeam()) {
							if (entity2.isTeamLeader()) {
								sb2.append("(\u0110\u1ed9i tr\u01b0\u1edfng )");
							}
							else if (entity2.isTeamMember()) {
								sb2.append("(\u0110\u1ed9i vi\u00ean)");
							}
						}
						switch (entity2.getSubType()) {
							case 1: {
								if (1 == entity2.getPhase()) {
									sb2.append("Ph\u00f9 Ma");
									break;
								}
								if (0 == entity2.getPhase()) {
									sb2.append(Strings.get(117));
								}
								break;
							}
							case 50:
							case 51: {
								sb2.append("Chi\u1ebfn \u0111\u1ea5u");
								break;
							}
							case 52: {
								sb2.append(Strings.get(22));
								break;
							}
							case 53: {
								sb2.append(Strings.get(181));
								break;
							}
							default:
								break;
						}
						// When neither team role nor sub type added text, a fixed fallback status
						// is shown. Empty rows get an empty status instead.
						if (Logger.isBlank(sb2.toString())) {
							sb2.append("Ngh\u1ec9");
						}
						status = sb2.toString();
					}
					else {
						status = "";
					}
					statusLabel.setText(status);
					final GWidget actionButton;
					if ((actionButton = (Label) memberItem.findChild(7304)) != null) {
						actionButton.setEnabledFlag(entity2 != null);
					}
				}
				else if (text.equals(Strings.get(105))) {
					updateModelInfo(memberItem, entity2, 1);
				}
			}
			// The badge is shown only on the Strings.get(40) tab and only for a non-null focused
			// entity.
			showRankBadge((Entity) memberGrid.focused.getUserData(), ui);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showRankBadge(final Entity entity, final UiHandler ui) {
		if (ui == null) {
			return;
		}
		try {
			boolean controlState = false;
			final GridWindow grid;
			if ((grid = ui.getMenuAt(240)) != null && grid.focused != null
					&& ((Label) grid.focused).getText().equals(Strings.get(40))) {
				controlState = true;
			}
			final GameIcon rankIcon;
			if ((rankIcon = (GameIcon) ui.getChildById(7313)) == null) {
				return;
			}
			// A missing entity or the wrong tab hides the icon rather than leaving the previous
			// one showing.
			if (entity == null || !controlState) {
				rankIcon.setEnabledFlag(false);
				return;
			}
			rankIcon.setIcon(entity.getIcon(false));
			rankIcon.setEnabledFlag(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void openRoomScreen(final Player3 player3) {
		int n;
		// Without a player3 there are no character settings, so the saved settings flags are used and
		// tab 8806 is disabled below.
		if (player3 != null) {
			n = player3.getSettings();
		}
		else {
			n = SaveData.getExtraFlags();
		}
		final UiHandler create;
		final PagedList page;
		(page = PagedList.create(create = create(88))).setPageListener(player3);
		page.totalItems = n;
		// copy over the widgets of the template screen that this screen lacks
		final UiHandler template;
		// Only template widgets whose id key is absent from this screen are added, so widgets this
		// screen already has keep their own instance.
		final Enumeration enumeration = (template = create(108)).properties.keys();
		while (enumeration.hasMoreElements()) {
			final Integer key = (Integer) enumeration.nextElement();
			if (create.properties.get(key) == null) {
				create.addChild((GWidget) template.properties.get(key));
			}
		}
		final GWidget child;
		if (player3 == null && (child = create.getChildById(8806)) != null) {
			child.setEnabledFlag(false);
		}
		// If the settings cannot be applied, a warning is shown and the screen is never pushed.
		if (!applySettingsToUi(create, true)) {
			openWarningDialog("T\u1ea1o UI c\u00e0i \u0111\u1eb7t th\u1ea5t b\u1ea1i!!");
			return;
		}
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		push(create);
	}

	public static boolean applySettingsToUi(final UiHandler ui, final boolean b) {
		if (ui == null) {
			return false;
		}
		try {
			final PagedList list;
			if ((list = ui.getPagedList()) == null) {
				return false;
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(240)) == null) {
				Logger.log("UIHandler.updateDataToSettingUI() tabWindow is null???");
				return false;
			}
			// The current tab index is applied again before focused is read, so id reflects the
			// tab at focusIndex. Only 8806 and 8807 are handled; any other id ends in false.
			grid.select(grid.focusIndex);
			final int id = grid.focused.getId();
			if (b) {
				UiHandler.activeSlots = null;
				if (id == 8806) {
					UiHandler.activeSlots = componentIds;
					UiHandler.labels = chatLabels;
				}
				else {
					if (id != 8807) {
						Logger.log("UIHandler.updateDataToSettingUI() tabEvent not find! tabEvent=" + id);
						return false;
					}
					UiHandler.activeSlots = groupIds;
					UiHandler.labels = settingDescriptions;
				}
				final Menu rootMenu;
				if ((rootMenu = ui.container) == null) {
					return false;
				}
				final Menu leftContainer;
				if ((leftContainer = (Menu) ui.getChildById(8808)) == null) {
					return false;
				}
				final Menu rightContainer;
				if ((rightContainer = (Menu) ui.getChildById(8809)) == null) {
					return false;
				}
				// Both containers are detached first and only the one matching the tab is
				// re-added, so exactly one of 8808 and 8809 hangs under the root menu after a
				// switch.
				rootMenu.removeChild(leftContainer, false);
				rootMenu.removeChild(rightContainer, false);
				Menu bigContainer = null;
				if (id == 8806) {
					bigContainer = leftContainer;
				}
				else if (id == 8807) {
					bigContainer = rightContainer;
				}
				if (bigContainer == null) {
					Logger.log("UIHandler.updateDataToSettingUI() bigContainer is null!!!");
					return false;
				}
				rootMenu.addChild(bigContainer);
				rootMenu.reset();
			}
			final int gid = list.totalItems;
			// When b is false, the table chosen by the most recent b=true call is reused; before
			// any such call it is componentIds.
			for (int i = 0; i < UiHandler.activeSlots.length; ++i) {
				for (int componentCount = 0; componentCount < UiHandler.activeSlots[i].length; ++componentCount) {
					final GWidget gWidget;
					if ((gWidget = ui.getChildById(UiHandler.activeSlots[i][componentCount])) != null) {
						// Each id's visibility comes from isOptionSet with gid, which is the
						// list's totalItems. openRoomScreen sets that to the slot count, or to
						// Clock.now() when there is no player.
						gWidget.setVisible(isOptionSet(gid, UiHandler.activeSlots[i][componentCount]));
					}
					// For rows where isToggleGroup(i) holds, the loop stops after the first id, so
					// only that id's visibility is set and the rest of the row is left untouched.
					if (isToggleRow(i)) {
						break;
					}
				}
			}
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static void openSystemSettings() {
		final UiHandler create = create(87);
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		// The screen is pushed only if its menu could be built.
		if (!buildSystemSettingsMenu(create, true, true)) {
			return;
		}
		push(create);
	}

	public static boolean buildSystemSettingsMenu(final UiHandler ui, final boolean b, final boolean b2) {
		if (ui == null) {
			return false;
		}
		try {
			// With b false nothing is built and the call still reports success. With b2 false the
			// required widgets are checked but the grid is not filled.
			if (!b) {
				return true;
			}
			// These two vectors are parallel: label k goes with action id k. The id array is
			// stored as the grid's user data, so a row's index maps to its action id.
			final Vector vector = new Vector<>();
			final Vector vector2 = new Vector<>();
			// An entry whose id already exists as a child of this screen is left out of the list.
			if (ui.getChildById(11244) == null) {
				vector.addElement("N\u1ea1p th\u1ebb");
				vector2.addElement(new Integer(11244));
			}
			vector.addElement("C\u00e0i \u0111\u1eb7t");
			vector2.addElement(new Integer(11256));
			// The four entries below appear only when the player's value 106 is at least 10.
			if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.getStat(106) >= 10) {
				if (ui.getChildById(11227) == null) {
					vector.addElement("Th\u00f4ng b\u00e1o game");
					vector2.addElement(new Integer(11227));
				}
				if (ui.getChildById(11216) == null) {
					vector.addElement("S\u1ef1 ki\u1ec7n");
					vector2.addElement(new Integer(11216));
				}
				if (ui.getChildById(11217) == null) {
					vector.addElement("Chi\u1ebfn l\u01b0\u1ee3c");
					vector2.addElement(new Integer(11217));
				}
				if (ui.getChildById(11287) == null) {
					vector.addElement("X\u1ebfp h\u1ea1ng");
					vector2.addElement(new Integer(11287));
				}
			}
			vector.addElement("L\u00e0m m\u1edbi");
			vector2.addElement(new Integer(11232));
			vector.addElement("D. S\u00e1ch y\u00eau c\u1ea7u");
			vector2.addElement(new Integer(11249));
			vector.addElement("Nh\u00e2n v\u1eadt");
			vector2.addElement(new Integer(11228));
			vector.addElement("Tho\u00e1t lag");
			vector2.addElement(new Integer(11230));
			if (Logger.hasFlag(128, GameWorld.guideFlags)) {
				vector.addElement("m\u00e3 s\u1ed1 l\u1eddi m\u1eddi");
				vector2.addElement(new Integer(11340));
			}
			if (LoginLotteryDraw.isOpenForVip()) {
				vector.addElement("\u0110\u0103ng nh\u1eadp quay s\u1ed1");
				vector2.addElement(new Integer(11344));
			}
			if (GameWorld.isChargeActivityOpen()) {
				vector.addElement("S\u1ef1 ki\u1ec7n N\u1ea1p th\u1ebb");
				vector2.addElement(new Integer(11353));
			}
			vector.addElement("R\u1eddi game");
			vector2.addElement(new Integer(11231));
			final String[] array = Logger.toStringArray(vector);
			final int[] items = Logger.toIntArray(vector2);
			if (array == null || array.length <= 0) {
				Logger.log("UIHandler.updateDataToSystemSetUI() menuList is null???");
				return false;
			}
			final GWidget itemTemplate;
			if ((itemTemplate = ui.getChildById(8703)) == null) {
				Logger.log("UIHandler.updateDataToSystemSetUI() libLabel is null???");
				return false;
			}
			final Menu systemPanel;
			if ((systemPanel = (Menu) ui.getChildById(8701)) == null) {
				Logger.log("UIHandler.updateDataToSystemSetUI() systemPanel is null???");
				return false;
			}
			if (!b2) {
				return true;
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(8702)) != null) {
				for (int k = 0; k < array.length; ++k) {
					final Label itemLabel = (Label) itemTemplate.copy();
					final GWidget item = itemLabel;
					itemLabel.setText(array[k]);
					item.setUserData(array[k]);
					grid.addChild(item);
				}
				grid.setUserData((Object) items);
				grid.refresh();
				grid.setFocusIndex(0);
				return true;
			}
			Logger.log("UIHandler.updateDataToSystemSetUI() listWindow is null???");
			return false;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static void openRankingTab() {
		final UiHandler create;
		final PagedList page = PagedList.create(create = create(84));
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		final Menu menu;
		if ((menu = create.getMenuAt(8403)) == null) {
			return;
		}
		page.setPageDisplayNum(menu.getChildCount());
		page.totalItems = 0;
		// Paging is reset to an empty state before the first load.
		page.pageLimit = -1;
		page.pageData = "";
		refreshHotTabView(create, null, true);
		push(create);
	}

	public static void refreshHotTab(final UiHandler ui, final Vector vector) {
		refreshHotTabView(ui, vector, false);
	}

	private static void refreshHotTabView(final UiHandler ui, final Vector vector, final boolean b) {
		if (ui == null) {
			return;
		}
		try {
			final PagedList list;
			if ((list = (PagedList) ui.data) == null) {
				return;
			}
			if (b) {
				list.loadPageData();
				return;
			}
			final GridWindow menuAt;
			if ((menuAt = ui.getMenuAt(8410)) != null && menuAt.focused == null) {
				menuAt.setFocusIndex(0);
			}
			final Label label;
			if ((label = (Label) ui.getChildById(8411)) != null) {
				// The title depends on totalItems: 3 and 4 have their own text, and every other
				// value gets the default.
				switch (list.totalItems) {
					case 3: {
						label.setText("Hot trong ng\u00e0y");
						break;
					}
					case 4: {
						label.setText("T\u1ea3i l\u00ean m\u1edbi");
						break;
					}
					default: {
						label.setText("B\u1ea3ng Hot");
						break;
					}
				}
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(8403)) == null) {
				return;
			}
			if (grid.focused == null) {
				grid.setFocusIndex(0);
			}
			for (int i = 0; i < grid.getChildCount(); ++i) {
				Entity entity = null;
				if (!Logger.isOutOfRange(i, vector)) {
					entity = (Entity) vector.elementAt(i);
				}
				final Menu item;
				(item = (Menu) grid.getChild(i)).setUserData(entity);
				final Label entityInfoLabel;
				(entityInfoLabel = (Label) item.findChild(8404)).setFlag(16384, false);
				if (entity != null) {
					entityInfoLabel.setIcon1(entity.getType(), 16384);
				}
				if (entityInfoLabel != null) {
					// Row text is the list's item count for that index, the separator, and the
					// entity name. Empty rows show nothing.
					entityInfoLabel.setText(entity != null ? list.itemIndex(i) + "\u3001" + entity.getName() : "");
				}
				final GWidget entityIcon;
				if ((entityIcon = (Label) item.findChild(8405)) != null) {
					entityIcon.setEnabledFlag(entity != null);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void openAlbumComments(final Entity entity, final UiHandler ui) {
		if (entity == null || ui == null) {
			return;
		}
		final UiHandler create;
		final PagedList page = PagedList.create(create = create(83));
		create.parent = ui;
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		create.setFlag(true, 2048);
		final Label label;
		if ((label = (Label) create.getChildById(8301)) != null) {
			String text = TextFormat.format("B\u00ecnh lu\u1eadn c\u1ee7a %U ", entity.getName());
			// When the entity's level value equals the player's level, a fixed title replaces the
			// name-based one.
			if (entity.getId() == GameWorld.getPlayerLevel()) {
				text = "B\u00ecnh lu\u1eadn c\u1ee7a t\u00f4i";
			}
			label.setText(text);
		}
		final Menu menu;
		if ((menu = create.getMenuAt(8303)) == null) {
			return;
		}
		page.setPageDisplayNum(menu.getChildCount());
		page.setFlag(true, 4);
		page.setPageRenderer(entity);
		page.setPageHandler(ui.getPagedList().getPageHandlerPhoto());
		// If no comments load, a warning is shown and the screen is not pushed.
		if (!updateThreadList(create, (Vector) null, true)) {
			openWarningDialog("T\u1ea1m ch\u01b0a c\u00f3 b\u00ecnh lu\u1eadn c\u1ee7a album n\u00e0y!");
			return;
		}
		push(create);
	}

	/*
	 * Static open methods build a screen: create it by id, attach a PagedList, set the layout, center
	 * it, fill it, then push it. The matching update methods refill an already-built screen by widget
	 * id, and each widget that is absent is skipped.
	 */

    // Cập nhật danh sách thread; nếu reloadOnly thì chỉ tải lại dữ liệu trang
    public static boolean updateThreadList(UiHandler ui, Vector threads, boolean reloadOnly) {
        if (ui == null) {
            return false;
        }

        try {
            PagedList cp = (PagedList) ui.data;
            if (cp == null) {
                return false;
            }

            // In reload mode no widget is touched. The result of loadPageData is returned as is.
            if (reloadOnly) {
                return cp.loadPageData();
            }

            Entity owner = cp.getPageRenderer();
            if (owner == null) {
                return false;
            }

            GridWindow listMenu = ui.getMenuAt(8303);
            if (listMenu == null) {
                return false;
            }

            if (listMenu.focused == null) {
                listMenu.setFocusIndex(0);
            }

            for (int i = 0; i < listMenu.getChildCount(); i++) {
                Entity thread = null;
                // Rows past the end of the vector get null user data and empty text, so entries
                // left over from an earlier page are wiped.
                if (!Logger.isOutOfRange(i, threads)) {
                    thread = (Entity) threads.elementAt(i);
                }

                Menu item = (Menu) listMenu.getChild(i);
                item.setUserData(thread);
                // The row's text is its label with event 8302, the one that opens the comment.
                if (thread != null) {
                    // Threads carrying flag 1048576 show a fixed hidden-content text instead of
                    // their number, name and title.
                    if (thread.hasFlag(1048576)) {
                        ((Label) item.findChild(8302)).setText("Nội dung đã bị ẩn.");
                    } else {
                        ((Label) item.findChild(8302)).setText(TextFormat.format("Thread %U, %U: %U",
                                new String[]{new StringBuffer().append(cp.itemIndex(i)).append("").toString(),
                                thread.getName(), thread.getTitle()}));
                    }
                } else {
                    ((Label) item.findChild(8302)).setText("");
                }

                // Chỉ chủ trang mới thấy nút thao tác trên thread
                GWidget actionIcon = (GIcon) item.findChild(11300);
                if (actionIcon != null) {
                    // The action icon can take focus only when the page owner's id equals
                    // GameWorld.getPlayerLevel() and the row holds a thread.
                    if (owner.getId() == GameWorld.getPlayerLevel() && thread != null) {
                        actionIcon.setFocusable(true);
                    } else {
                        actionIcon.setFocusable(false);
                    }
                }
            }

            UiHandler.updateBounds(ui);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

      /**
     * createPhotoListUI
     *
     * Luồng:
     *  0) Tạo Photo list object cho cRenderer
     *  1) Tạo photo list UI
     *  2) Gán photo list vào ui
     *  3) Update layout cho ui
     *  4) Đẩy ui vào game
     */
    public static void openPhotoList(Entity cRenderer) {
        if (cRenderer == null) {
            return;
        }

        // 0) Tạo Photo list object cho cRenderer
        PagedList cp = Photo.createAlbumPanel(cRenderer);
        // Without a list object nothing is created or pushed.
        if (cp == null) {
            Logger.error("createPhotoListUI() uiObject is null???");
            return;
        }
        // 1) Tạo photo list UI
        UiHandler pm = UiHandler.create(86);

        // 2) Gán photo list vào ui
        pm.data = cp;

        // 3) Update layout cho ui
        pm.layout = UIAction.getInstance();
        pm.centerRootPanel();

        // Filled with isInit true before the push, so labels and row user data are present on the
        // first frame.
        UiHandler.updatePhotoList(pm, true);

        // 4) Đẩy ui vào game
        UiHandler.push(pm);
    }

    public static void openItemDetail(Entity cRenderer, Photo nHandler, UiHandler parent)
    {
        if (nHandler == null)
        {
            return;
        }

        Photo.viewPhoto(nHandler);
        UiHandler uiObject = UiHandler.create(85);

        PagedList cp = new PagedList(uiObject);
        cp.setPageHandler(nHandler);
        cp.setPageRenderer(cRenderer);

        uiObject.parent = parent;
        uiObject.layout = UIAction.getInstance();
        uiObject.centerRootPanel();

        // Cập nhật ảnh và tiêu đề của photo
        if (uiObject != null) {
            try {
                PagedList pd = (PagedList) uiObject.data;
                Photo photo;
                if (pd != null && (photo = pd.getPageHandlerPhoto()) != null) {
                    GameIcon icon = (GameIcon) uiObject.getChildById(8501);
                    if (icon != null) {
                        icon.setIcon(TextFormat.scaleImage(photo.image, icon.getViewWidth(), icon.getViewHeight(), true));
                    }
                    Label caption = (Label) uiObject.getChildById(8503);
                    if (caption != null) {
                        caption.setText(photo.getSummary());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Push UI to game
        UiHandler.push(uiObject);
    }

    public static void updatePhotoList(UiHandler ui, boolean isInit) {
        if (ui == null) {
            return;
        }

        try {
            PagedList ph = ui.getPagedList();

            if (ph == null) {
                return;
            }

            Vector currentList = (Vector) ph.pageData;
            GridWindow itemListMenu = ui.getMenuAt(8602);

            if (itemListMenu == null) {
                Logger.error("UIHandler.updateDataToPhotoListUI() listWindow is null???");
                return;
            }

            if (isInit) {
                Entity entity = ph.getPageRenderer();


                Label cRendererName = (Label) ui.getChildById(8601);
                if (null != cRendererName) {
                    String cRendererNm = TextFormat.format("Ảnh của %U", entity.getName());
                    // The viewer's own page gets the fixed title "Album" in place of the
                    // owner-name text.
                    if (entity.getId() == GameWorld.getPlayerLevel()) {
                        cRendererNm = "Album";
                    }
                    cRendererName.setText(cRendererNm);
                }

                int playerSize = itemListMenu.getChildCount();

                for (int i = 0; i < playerSize; ++i) {
                    GWidget menu = itemListMenu.getChild(i);

                    // Slots with no photo lose focusability. The second pass then deselects every
                    // unfocusable slot so navigation skips it.
                    if (Logger.isOutOfRange(i, currentList)) {
                        menu.setFocusable(false);
                    } else {
                        menu.setUserData(currentList.elementAt(i));
                    }
                }

                // Set all disabled store to GONE so that we don't have to focus them anymore.
                for (int i = itemListMenu.getChildCount() - 1; i >= 0; --i) {
                    GWidget menu = itemListMenu.getChild(i);
                    if (!menu.isFocusable()) {
                        itemListMenu.setWidgetSelected(menu, false);
                    }
                }
            }

            if (itemListMenu.focused == null) {
                itemListMenu.setFocusIndex(0);
            }

            Image image = null;
            // With nothing focused, image stays null and is still passed to scaleImage.
            if (itemListMenu.focused != null) {
                Photo  photo = (Photo) itemListMenu.focused.getUserData();
                image = photo.image;
            }

            GameIcon icon = (GameIcon) ui.getChildById(8608);
            if (icon != null) {
                icon.setIcon(TextFormat.scaleImage(image, icon.getViewWidth(), icon.getViewHeight(), true));
            }

            UiHandler.updateBounds(ui);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Cập nhật các bộ đếm của photo đang xem
    private static void updateBounds(UiHandler ui)
    {
        // Shared by the thread and photo screens. Each counter goes only to an icon id present in
        // the current layout.
        if (ui == null) { 
            return;
        }
        PagedList pd = (PagedList) ui.data;
        if (pd == null) {
            return;
        }
        Photo dj = pd.getPageHandlerPhoto();
        if (dj == null) {
            return;
        }

		int loveGot = dj.getLikeCount();
		int slapDislikeGot = dj.getDislikeCount();
		int likeGot = dj.getLoveCount();
		int commentGot = dj.getCommentCount();

        GIcon like = (GIcon) ui.getChildById(11031);
        if (like != null) {
            like.setCounter(loveGot, 0);
        }

        GIcon slap = (GIcon) ui.getChildById(11032);
        if (slap != null) {
            slap.setCounter(slapDislikeGot, 0);
        }

        GIcon love = (GIcon) ui.getChildById(11033);
        if (love != null) {
            love.setCounter(likeGot, 0);
        }

        GIcon comment = (GIcon) ui.getChildById(11035);
        if (comment != null) {
            comment.setCounter(commentGot, 0);
        }

	}

    // Function tạo Monster List UI
    public static void openMonsterList()
    {
        UiHandler rank = create(82);
        PagedList cp = new PagedList(rank);
        // Phần khởi tạo layout và cập nhập mới
        rank.layout = (UIAction.getInstance());
        rank.centerRootPanel();
        // Gắn tooltip mô tả vào container
        rank.container.addWidget(new Tooltip(Tooltip.maxWidth, 2, true));
        // Tạo dữ liệu khời tạo
        cp.totalItems = 1;
        // Lấy lên phần tử để hiển thị
        Menu menuRef = rank.getMenuAt(8201);
        if (null == menuRef) {
            Logger.warn("UIHandler.createMonsterListUI() listWindow is null???");
            return;
        }

        // Set số lượng phần tử 1 page
        cp.setPageDisplayNum(menuRef.getChildCount());
        // Bắt đầu tải dữ liệu
        cp.loadPageData();

        // Đẩy ui vào game
        UiHandler.push(rank);
    }

    public static void updateMonsterList(UiHandler rank)
    {
        // A null vector with false skips the row refill and runs only the tooltip part.
        showMonsterList(rank, (Vector) null, false);
    }

    // Function update dữ liệu hiện tại vào Monster List UI khi đã push vào Game
    public static void showMonsterList(UiHandler rank, Vector currentVector)
    {
        // A given vector with true fills the rows, percentage and title, then returns before the
        // tooltip part.
        showMonsterList(rank, currentVector, true);

    }

    // Thuc chat cua function updateDataToMonsterListUI(...)
    private static void showMonsterList(UiHandler rank, Vector currentVector, boolean ignoreNullVector)
    {
        // Kiểm tra
        if (rank == null){
            return;
        }

        try {
            PagedList cp = (PagedList) rank.data;
            if (cp == null){
                return;
            }

            GridWindow menuRef = rank.getMenuAt(8201);
            if (null == menuRef) {
                return;
            }

            if (menuRef.focused == null) {
                menuRef.setFocusIndex(0);
            }

            // Phần xử lý dữ liệu chính
            if (ignoreNullVector) {
                int playerSize = menuRef.getChildCount();

                for (int i = 0; i < playerSize; ++i) {

                    Player2 t = null;

                    if (!Logger.isOutOfRange(i, currentVector)) {
                        t = (Player2) currentVector.elementAt(i);
                    }

                    LinePanel infoPnl = (LinePanel) menuRef.getChild(i);
                    if (infoPnl != null) {
                        infoPnl.setUserData(t);
                        Label text = null;

                        // Set ten quai...
                        text = (Label) infoPnl.findChild(8203);
                        if (null != text) {
                            // Bắt đầu set text
                            text.setText((t != null) ? new StringBuffer().append(t.index).append(".   ").append(t.isValid() ? t.getName() : "\uff1f\uff1f\uff1f").toString() : "");
                        }

                        // Set tên map
                        text = (Label) infoPnl.findChild(8204);
                        if (null != text) {
                            text.setText((t != null) ? (t.isValid() ? t.mapName : "\uff1f\uff1f\uff1f") : "");
                        }
                    }
                }

                // Set phần trăm hoàn thành
                Label bangPhaiName = (Label) rank.getChildById(8206);
                if (bangPhaiName != null) {
                    int di = 0;
                    if (cp.pageLimit != 0) {
                        // Integer percentage of pageFlags over pageLimit, truncated. For example 7
                        // of 20 gives 35%, and 1 of 3 gives 33%. When pageLimit is 0 the label
                        // stays at 0% instead of dividing by zero.
                        di = cp.pageParam * 100 / cp.pageLimit;
                    }
                    bangPhaiName.setText(new StringBuffer().append(di).append("%").toString());
                }

                // Set tiêu đề
                Label mucTieu = (Label) rank.getChildById(8207);
                if (mucTieu != null) {
                    mucTieu.setText(cp.totalItems == 1 ? "Hình quái" : "Hình quái (Đã xong)");
                }
            }

            // A call that brings a vector only refills the rows and stops here. The tooltip is
            // refreshed only through updateMonsterList, which passes a null vector and false.
            if (ignoreNullVector) {
                return;
            }

            // Phần xử lý tooltip
            Tooltip shortContentWindow = (Tooltip) rank.container.getLayer(0);
            if (shortContentWindow == null) {
                return;
            }

            Player2 currentPlayer = null;
            Object currentPlayerAa = menuRef.focused.getUserData();
            if (currentPlayerAa != null) {
                currentPlayer = (Player2) currentPlayerAa;
            }

            // With no entry focused, or an offline one, the tooltip is hidden and nothing else
            // changes.
            if (null == currentPlayer || false == currentPlayer.isValid()) {
                shortContentWindow.hide();
                return;
            }

            String shortContentWindowText = TextFormat.format(("%U" + "\n" + "Miêu tả kĩ năng: %U"),
                    new String[]{
                        currentPlayer.getTitle(), currentPlayer.getBio()});
            // True while focus is in the upper half of the rows. With 8 rows, indices 0 to 3 give
            // true and 4 to 7 give false. The same flag picks the tooltip side and the content
            // slot below.
            final boolean bottomRight = (menuRef.focusIndex < (menuRef.getChildCount() >> 1));
            shortContentWindow.attachTo(shortContentWindowText, menuRef.focused, bottomRight, 2);

            // Cập nhập nội dung vào tooltip
            shortContentWindow.setContent(currentPlayer.extra, bottomRight ? 0 : 1);

            if (null != currentPlayer.extra) {
                // extra must hold an Image whenever it is non-null. The arrow offset uses its
                // width.
                final Image playerProfileIcon = (Image) currentPlayer.extra;
                shortContentWindow.setArrowOffset(1, playerProfileIcon.getWidth());
            }

            shortContentWindow.setTimeout(60);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openActivityList(Vector resultData, int totalItems, int rankType) {

        UiHandler td = UiHandler.create(203);
        PagedList cp = PagedList.create(td);
        cp.pageData = resultData;
        cp.totalItems = totalItems;
        cp.pageLimit = rankType;


        // Cập nhập lại layout cho nó
        td.layout = UIAction.getInstance();
        td.centerRootPanel();
        // Rows are filled before the push so the first frame shows data.
        UiHandler.refreshActivityList(td);
        UiHandler.push(td);
    }

    public static void refreshActivityList(UiHandler td)
    {
        if (null == td) {
            return;
        }

        try {
            PagedList cp = td.getPagedList();
            if (cp == null) {
                return;
            }

            Vector items = (Vector) cp.pageData;
            GridWindow v = td.getMenuAt(20301);
            if (null == v) {
                return;
            }

            Menu ref = td.getMenuAt(20302);
            if (null == ref) {
                return;
            }

            // select index cu
            int currentIndex = v.focusIndex;
            int offsetY = 0;

            // Cuon di 1 doan
            if (null != v.getScrollBar()) {
                offsetY = v.getScrollBar().getScrollValue();
            }

            v.removeAll();
            Menu b = null;
            GameIcon m = null;
            for (int i = 0; i < items.size(); ++i) {

            Entity r = null;

            if (false == Logger.isOutOfRange(i, items)) {
                r = ((Entity) items.elementAt(i));
            }

                // Each row is a copy of the template menu 20302. The list is rebuilt to exactly
                // items.size() rows on every refresh.
                b = (Menu) ref.copy();
                v.addChild(b);
                b.setUserData(r);

				m = (GameIcon) b.findChild(30000);
				if (null != m) {
					m.clipToScreen = false;
				}

                UiHandler.updateModelInfo(b, r, 6);
            }

            v.pack();
            // select index cu
            if (null != v.focused) {
                v.focusChildAt(currentIndex);
                // xem nhu gia tri y
                v.offsetChildren(0, -offsetY);
            } else {
                v.setFocusIndex(0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openActorBuyList() {

        UiHandler store = UiHandler.create(204);

        PagedList cp = PagedList.create(store);
        Menu menuAt = store.getMenuAt(20408);

        if (menuAt == null) {
            return;
        }
        // The page size equals the number of row widgets in list 20408.
        cp.setPageDisplayNum(menuAt.getChildCount());

        Player2 info = new Player2();        
        cp.setPageMenu(info);

        // Load page data
        if (!cp.loadPageData())
		{
		String s1 = "Chưa có nhân vật treo bán ";
		openWarningDialog(s1);
		} else {
		store.centerRootPanel();
        store.layout = UIAction.getInstance();
		// Update ui cho UI tương ứng
        UiHandler.updateActorBuyList(store, true);        
        // Đẩy UI đó vào danh sách UI đang hiển thị
		UiHandler.push(store);
		}
    }

    public static void updateActorBuyList(UiHandler ui, boolean isInit) {

        if (null == ui) {
            return;
        }

        try {
            PagedList cp = ui.getPagedList();
            if (cp == null) {
                return;
            }

            // Lấy danh sách item đang có
            Player2 currentShop = cp.getPageMenu();

            if (currentShop == null) {
                return;
            }

            Label text = null;

            // Set phai
            text = (Label) ui.getChildById(20403);
            if (null != text) {
                // In init mode the three labels show column headers instead of the current filter
                // values.
                text.setText(isInit ? "Phái" : currentShop.getSexLabel());
            }

            // Set mon phai
            text = (Label) ui.getChildById(20405);
            if (null != text) {
                text.setText(isInit ? "Giới" : currentShop.getMasterStatusLabel());
            }

            // Set thứ tự
            text = (Label) ui.getChildById(20407);
            if (null != text) {
                text.setText(isInit ? "Thứ tự" : Player2.getSortLabel((int) currentShop.sortIndex));
            }

            GridWindow itemListMenu = ui.getMenuAt(20408);
            if (null == itemListMenu) {
                Logger.error("UIHandler.updateActorBuyListUI() listWindow == null !!!");
                return;
            }

            if (itemListMenu.focused == null) {
                itemListMenu.setFocusIndex(0);
            }

            // Init mode stops after setting focus. The rows are filled by a later call with isInit
            // false.
            if (isInit) {
                return;
            }

            // Duyệt danh sách từng item đang có
            Menu subItem = null;
            for (int i = 0; i < itemListMenu.getChildCount(); ++i) {
                subItem = (Menu) itemListMenu.getChild(i);

                if (subItem != null) {
                    // Empty slots get null, which gives empty texts and an icon that cannot take
                    // focus.
                    final Player2 shop = currentShop.getShopPlayer(i);
                    subItem.setUserData(shop);

                    String playerRank = "";
                    String price2 = "";

                    if (shop != null) {
                        // gán thông tin level
                        playerRank = TextFormat.format(Strings.get(177), new StringBuffer().append(shop.getLevel()).append("").toString());
                        // gán thông tin item
                        price2 = ItemUtil.getItemDesc(shop.getItem());
                    }

                    final Label shaly = (Label) subItem.findChild(20410);
                    if (shaly != null) {
                        final String nm = (shop != null)
                                ? new StringBuffer().append(shop.getName()).append("(").append(playerRank).append(price2).append(")").toString()
                                : "";
                        shaly.setText(nm);
                    }

                    // Set Price
                    Label gameCost = (Label) subItem.findChild(20411);

                    if (gameCost != null) {
                        gameCost.setText((shop != null) ? new StringBuffer().append(shop.price).append("").toString() : "");
                    }

                    GIcon itemImage = (GIcon) subItem.findChild(20412);

                    if (itemImage != null) {
                        itemImage.setFocusable(true);
                        if (shop == null) {
                            itemImage.setFocusable(false);
                        }
                    }
                }
            }

            final Player3 renderer = GameWorld.currentPlayer;
            // Stats are always taken from the local player's actor, whichever row is focused.
            UiHandler.updateEquipStats(ui, renderer, false);
            // Phần xử lý Detail của Shop
            Player2 shopPlayerAa = null;
            Object currentActorAa = itemListMenu.focused.getUserData();

            if (currentActorAa != null) {
                shopPlayerAa = (Player2) currentActorAa;
            }

            final GameIcon model = (GameIcon) ui.getChildById(30000);

            if (ui != null && model != null) {
                if (shopPlayerAa != null) {
                    model.setContent(shopPlayerAa.avatar);
                }
                // The model can take focus only while the focused row holds a seller. With no
                // seller, the previous icon is left in place.
                model.setFocusable(shopPlayerAa != null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openRankList() {

        UiHandler td = UiHandler.create(202);
        PagedList cp = PagedList.create(td);
        Menu menuAt = td.getMenuAt(20209);
        if (menuAt == null) {
            return;
        }

        cp.setPageDisplayNum(menuAt.getChildCount());
        // If no rank info is available, the screen is dropped without being pushed.
        InfoData pi = InfoData.fetchRankList();
        if (pi == null) {
            return;
        }
        cp.setPageInfo(pi);

        // Start loading page immediately
        cp.loadPageData();

        // Cập nhập lại layout cho nó
        td.centerRootPanel();
        td.layout = UIAction.getInstance();
        UiHandler.push(td);
    }

    public static void updateRankList(UiHandler rank) {
        // Kiểm tra
        if (null == rank) {
            return;
        }

        try {
            PagedList cp = rank.getPagedList();
            if (cp == null) {
                return;
            }

            InfoData pi = cp.getPageInfo();
            if (pi == null) {
                return;
            }

            Label text = null;

            // Set ten...
            text = (Label) rank.getChildById(20203);
            if (null != text) {
                text.setText(pi.getRankContent(pi.selectedIndex));
            }

            // Set tên phái
            text = (Label) rank.getChildById(20205);
            if (null != text) {

                byte selectedIndex = pi.subIndex;
                InfoData typeInfo = pi.getRankType(selectedIndex);

                // "Không" is shown when there are no sub names or subIndex falls outside them.
                String s2 = ((typeInfo.subNames != null && typeInfo.subNames.length > 0)
                        ? ((!Logger.isOutOfRange(selectedIndex, typeInfo.subNames)) ? typeInfo.subNames[selectedIndex] : "Không")
                        : "Không");
                // Bắt đầu set text
                text.setText(s2);
            }

            text = (Label) rank.getChildById(20207);
            if (null != text) {
                text.setText(pi.getName(0));
            }

            text = (Label) rank.getChildById(20208);
            if (null != text) {
                text.setText(pi.getName(1));
            }

            GridWindow menuRef = rank.getMenuAt(20209);
            if (null == menuRef) {
                Logger.error("UIHandler.updateRankListUI() listWindow == null???");
                return;
            }

            if (menuRef.focused == null) {
                menuRef.setFocusIndex(0);
            }
            // Duyệt danh sách xếp hạng
            final int subSize = menuRef.getChildCount();
            for (int i = 0; i < subSize; ++i) {
                InfoData data = pi.getListItem(i);
                Menu subListMenu = (Menu) menuRef.getChild(i);

                if (subListMenu != null) {
                    subListMenu.setUserData(data);
                    text = (Label) subListMenu.findChild(20211);
                    if (null != text) {

					    // Both style flags are cleared first because row widgets are reused
					    // between pages. Otherwise a highlight from a previous entry would stay on
					    // a row that now holds other data or none.
					    text.setFlag(16384,false);
					    text.setFlag(8192,false);						

                        if (data != null) {

                            text.setIcon1(data.extraValue,16384);

							// Only entries with flag 1 get the extra highlight style. The others
							// keep just the cleared base style.
							if(data.hasFlag(1))
							{
								text.setIcon2((byte) 6,8192);
							}                            
                        }

                        // Bắt đầu set text
                        text.setText((data != null) ? data.getRankStr(0) : "");
                    }

                    text = (Label) subListMenu.findChild(20212);
                    if (null != text) {
                        // Bắt đầu set text
                        text.setText((data != null) ? data.getRankStr(1) : "");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openStrategyGuide(byte type) {

        UiHandler rank = create(81);

        PagedList cp = new PagedList(rank);
        // mode 1 is set before the layout is applied.
        rank.mode = 1;

        rank.layout = (UIAction.getInstance());
        rank.centerRootPanel();

        Label stt = (Label) rank.getChildById(8101); //STT
        if (null == stt) {
            Logger.error("[ERROR] UIHandler.createActivityListUI titleLabel is null???");
            return;
        }

        Label row1 = (Label) rank.getChildById(8106);//Tail	
        Label row2 = (Label) rank.getChildById(8107);//Content	

        if ((null == row1) || (null == row2)) {
            Logger.error("[ERROR] UIHandler.createActivityListUI titleLabel1 is null or titleLabel2 is null???");
            return;
        }

        String s1 = "Hướng dẫn chiến lược";
        Vector items = new Vector();		

        stt.setText(s1);
        row1.setText("Tiêu đề");
        row2.setText("");		

		// Element 0 is the list vector and element 1 is an Integer total, which becomes
		// totalItems.
		Object[] objs = InfoData.fetchHelpList(0);		
        items = (Vector) objs[0];	//vt list	
		cp.totalItems = ((Integer) objs[1]).intValue();

        // An empty help list opens a warning dialog instead of the screen.
        if (items == null || items.size() <= 0) {
            String s12 = "Không có sách lược!";
            openWarningDialog(s12);
            return;
        }		   

		updateChatTab(rank, items);

        // Đẩy ui vào game
        UiHandler.push(rank);

    }


	/**
	 * Does nothing for a null ui or null data. ui.data must be a PagedList; exceptions are printed
	 * and swallowed.
	 */
	public static void updateChatTab(final UiHandler ui, final Vector msgList) {
		if(ui == null) 
			return;

		try {
			final PagedList pagedList = (PagedList) ui.data;

			if(pagedList == null) 
				return;

			final short type = ui.mode;

			if(type == 1) {
				Label label = (Label) ui.getChildById(8101);
				if(label != null) {
					String str = "H\u01b0\u1edbng d\u1eabn chi\u1ebfn l\u01b0\u1ee3c";

					// A non-empty String in pageData replaces the default title.
					if(pagedList.pageData != null && 
						(pagedList.pageData instanceof String)) {
						String input = (String) pagedList.pageData;

						if(!Logger.isEmpty(input)) 
							str = input;
					}

					label.setText(str);
				}
			}

			final GridWindow gridWindow = ui.getMenuAt(8102);
			if(gridWindow == null) 
				return;

			final LinePanel lineItem = (LinePanel) ui.getChildById(8103);
			if(lineItem == null) 
				return;

			// Cleared first so that repeated calls do not stack up duplicate rows.
			gridWindow.reset();
			// (reset() only goes back to the top; the rows go here.)
			gridWindow.removeAll();

			if(msgList != null && msgList.size() > 0) {
				for(int i = 0; i < msgList.size(); i++) {
					Object obj = null;

					Activity activity = null;
					InfoData info = null;

					if(!Logger.isOutOfRange(i, msgList)) {
						obj = msgList.elementAt(i);

						if(obj != null && 
							obj instanceof Activity) 
							activity = (Activity) obj;

						if(obj != null && 
							obj instanceof InfoData) 
							info = (InfoData) obj;
					}

					if(obj != null) {
						// Each row is a copy of template 8103; the template itself is never added.
						final LinePanel panel = (LinePanel) lineItem.copy();
						panel.setUserData(obj);

						Label label2 = (Label) panel.findChild(8104);
						if(label2 != null) {
							if(activity != null) {
								label2.setText(activity.title);
							} else if(info != null) {
								label2.setFocusable(false);
							}
						}

						label2 = (Label) panel.findChild(8105);
						if(label2 != null) {
							if(activity != null) {
								if(activity.hasMap() || activity.hasShop()) {
									label2.setFocusable(false);
								} else {
									label2.setFocusable(true);
									label2.setText(activity.detailInfo);
								}
							} else if(info != null) {
								label2.setFocusable(false);
							}
						}

						label2 = (Label) panel.findChild(8108);
						if(label2 != null) {
							if(activity != null) {
								label2.setFocusable(false);
							} else if(info != null) {
								label2.setText(info.menu);
							}
						}

						label2 = (Label) panel.findChild(8110);
						if(label2 != null) {
							// For an activity, 8110 is focusable exactly when 8105 is not (it has
							// a map or a shop). Any object that is not an Activity still gets a
							// row, with 8110 unfocusable.
							if(activity == null || (!activity.hasMap() && !activity.hasShop())) {
								label2.setFocusable(false);
							} else {
								label2.setFocusable(true);
							}
						}

						gridWindow.addChild(panel);
					}
				}

				// Handling page change
				if(type == 1) {
					final LinePanel panel = (LinePanel) lineItem.copy();
					panel.setUserData(new Integer(pagedList.totalItems));

					Label label2 = (Label) panel.findChild(8104);
					label2.setFocusable(false);

					label2 = (Label) panel.findChild(8105);
					label2.setFocusable(false);

					label2 = (Label) panel.findChild(8108);
					if(label2 != null) {
						String str = "R\u1eddi \u0111i";
						if(pagedList.totalItems != -1) {
							str = "V\u1ec1 trang tr\u01b0\u1edbc";
						}

						label2.setText(str);
					}

					label2 = (Label) panel.findChild(8110);
					if(label2 != null) {
						label2.setFocusable(false);
					}

					gridWindow.addChild(panel);
				}
			}

			ui.centerRootPanel();
			if(gridWindow.focused == null) {
				gridWindow.setFocusIndex(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createSlotUI() {
		final UiHandler ui = UiHandler.create(66);

		ui.layout = UIAction.getInstance();
		ui.centerRootPanel(); 

		push(ui);

		final Player3 myPlayer = GameWorld.currentPlayer;
		updateSlotLabels(ui, myPlayer);
	}

	public static void updateSlotLabels(UiHandler ui, Player3 myPlayer) {
		if(ui == null || myPlayer == null)
			return;

		try {
			final Menu menu = (Menu) ui.getChildById(1);
			if(menu == null)
				return;

			final int count = menu.getChildCount();

			// Index i goes into Strings.slotNames and Strings.slotIds. Both must have at least as
			// many entries as the menu has children, because skipped children still use up an
			// index.
			for(int i = 0; i < count; i++) {
				// Context window
				final GridWindow contextWindow = (GridWindow) menu.getChild(i);
				if(contextWindow == null || contextWindow.getId() != 2)
					continue;

				Label label = (Label) contextWindow.findChild(3);
				if(label != null) {
					label.setText(Strings.slotNames[i]);
				}

				label = (Label) contextWindow.findChild(4);
				if(label != null) {
					final int slotIndex = Strings.slotIds[i];

					// Label 4 is shown only when the player does not have the slot.
					if(myPlayer.hasSlot(slotIndex)) 
						label.setVisible(false);
					else
						label.setVisible(true);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void createChatMsgUI(int tabContext) {
		Logger.log("UIHandler.createChatMsgUI() tabEvent = " + tabContext);

		GameWorld.applyFlag(GameWorld.currentPlayer, 32768, false);

		final UiHandler ui = UiHandler.create(64);
		PagedList.create(ui);

		ui.layout = UIAction.getInstance();

		ui.centerRootPanel();

		// If window 5 is missing, the chat UI is never pushed.
		GridWindow gridWindow = ui.getMenuAt(5);
		if(gridWindow == null)
			return;

		gridWindow.reset();
		updateChatMsgData(ui, null, tabContext);

		push(ui);
	}

	public static void updateChatMsgUI(UiHandler ui, int tabEvent) {
		updateChatMsgData(ui, null, tabEvent);
	}

	public static void updateChatMsgData(UiHandler ui, Message newMsg, int channelTabEvent) {
		if(ui == null)
			return;

		try {
			Vector arrowLabels = new Vector();
			Vector arrowFuncs = new Vector();

			Message.addChannelTabs(arrowLabels, arrowFuncs);

			// The label and function lists must be non-empty and the same length; otherwise the
			// tabs are left unchanged.
			if(arrowLabels.size() <= 0 || arrowFuncs.size() <= 0 || 
				arrowLabels.size() != arrowFuncs.size()) {
				return;
			}

			final GridWindow highPanel = ui.getMenuAt(5);

			if(highPanel == null) 
				return;

			highPanel.setLRContent(Logger.toStringArray(arrowLabels), arrowFuncs, channelTabEvent);

			highPanel.updateArrows(ui);

			if(highPanel.focused == null) {
				highPanel.setFocusIndex(0);
			}

			// The active channel comes from the focused tab's value, which must be an Integer. Any
			// other value stops the update.
			int activeChannel = -1;
			Object tempObj = highPanel.focused.getUserData();
			if(tempObj != null && 
				(tempObj instanceof Integer)) {
				activeChannel = ((Integer) tempObj).intValue();
			}

			if(activeChannel == -1) {
				Logger.log("[ERROR] UIHandler.updateDataToChatMsgUI() not find channel???");
				return;
			}

			highPanel.focusByValue(new Integer(activeChannel));

			GridWindow resultPanel = ui.getMenuAt(1);
			if(resultPanel == null) 
				return;

			GWidget template = ui.getChildById(8);
			if(template == null) 
				return;

			if(template instanceof Label) {
				final Label label = (Label) template;

				// Set on the template before either branch below copies it.
				label.setStyle(2, true);
				label.setStyle(16, true);
			}

			// A null message rebuilds the whole list. A non-null message is inserted on its own
			// and keeps the scroll position.
			if(newMsg == null) {
				resultPanel.removeAll();

				Vector msgList = Message.getMessageList(activeChannel);

				for(int i = 0; i < msgList.size(); i++) {
					Message msg = (Message) msgList.elementAt(i);

					// Channel 10 lists the messages of every channel
					if(msg != null && (activeChannel == 10 || msg.kind == activeChannel)) {
						GWidget newEntry = template.copy();

						newEntry.setUserData(msg);

						if(newEntry instanceof Label) {
							Label label = (Label) newEntry;

							label.setText(msg.getDisplayText());
						} else if(newEntry instanceof ScrollableTextArea) {
							ScrollableTextArea area = (ScrollableTextArea) newEntry;

							area.setText(msg.getDisplayText());
						}

						resultPanel.addChild(newEntry);
					}
				}

				resultPanel.pack();

				resultPanel.setFocusIndex(0);
				return;
			}

			// A message for another channel is dropped unless the view shows channel 10.
			if(activeChannel != 10 && 
				activeChannel != newMsg.kind) {
				return;
			}

			// Saved before the insert so the old scroll position can be restored afterwards.
			int oldSelectedIndex = 0;

			if(resultPanel.current() != null) {
				oldSelectedIndex = resultPanel.current().getScrollValue();
			}

			GWidget newMess = template.copy();

			newMess.setUserData(newMsg);

			if(newMess instanceof Label) {
				Label label = (Label) newMess;

				label.setText(newMsg.getDisplayText());
			} else if(newMess instanceof ScrollableTextArea) {
				ScrollableTextArea area = (ScrollableTextArea) newMess;

				area.setText(newMsg.getDisplayText());
			}

			// Newest message goes on top
			resultPanel.insertChild(newMess, 0);

			// Keep at most 20 entries
			int count = resultPanel.getChildCount();
			// count is read after the insert, so it can reach 21 at most. Removing only the last
			// (oldest) entry brings it back to 20, because each call adds exactly one.
			if(count > 20) {
				resultPanel.removeChild(resultPanel.getChild(count - 1), false);
			}

			resultPanel.current().clearScrollValue(0);

			resultPanel.pack();

			// count still holds the value from before the trim, so a list that was just trimmed
			// still takes this branch.
			if(count > 1) {
				final int childCount = resultPanel.getChildCount();

				resultPanel.setFocusIndex(childCount < 19 ? childCount + 1 : 19);

				resultPanel.scrollBy(0, -oldSelectedIndex);
				return;
			}

			resultPanel.setFocusIndex(0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null mercenary opens nothing.
	 */
	public static void createMercenaryDetailUI(Mercenary merc, short mode2, UiHandler parent) {
		if(merc == null)
			return;

		UiHandler ui = create(62);

		ui.layout = new DetailProvider(merc);
		ui.mode = mode2;

		ui.parent = parent;

		ui.data = merc;

		DetailProvider.setupDetail(ui, merc, -1, true);

		DetailProvider.refreshDetail(ui, merc);

		ui.centerRootPanel();

		push(ui);
	}

	public static void createMercenaryListUI(Player3 player, byte mode) {
		UiHandler ui = create(61);

		final PagedList pagedList = PagedList.create(ui);

		pagedList.setPageListener(player);

		ui.mode = mode;

		ui.layout = UIAction.getInstance();

		final Label titleLabel = (Label) ui.getChildById(6104);
		if(titleLabel == null) {
			Logger.warn("[ERROR] UIHandler.createMercenaryListUI() titleLabel is null???");
			return;
		}
		final GWidget tabWindow = ui.getChildById(240);
		if(tabWindow == null) {
			Logger.warn("[ERROR] UIHandler.createMercenaryListUI() tabWindow is null???");
			return;
		}

		if(mode == 2 || mode == 4) {
			titleLabel.setText("Pet");

			titleLabel.setFocusable(false);

			pagedList.setFlag(true, 2);
			pagedList.setFlag(true, 4);

			Entity.loadCompanions(player);
		} else if(mode == 1) {
			titleLabel.setText("L\u00ednh \u0111\u00e1nh thu\u00ea");

			titleLabel.setFocusable(false);

			pagedList.setFlag(true, 2);
			pagedList.setFlag(true, 4);
			Entity.loadCompanions(player);
		} else if(mode == 0) {
			titleLabel.setText("Thu\u00ea L\u00ednh");

			if(tabWindow != null)
				tabWindow.setFocusable(false);
		}

		final Menu listWindow = (Menu) ui.getChildById(6101);
		if(listWindow == null) {
			Logger.log("[ERROR] UIHandler.createMercenaryListUI() listWindow is null???");
			return;
		}

		// The page size equals the number of prebuilt rows in window 6101.
		pagedList.setPageDisplayNum(listWindow.getChildCount());

		if(mode == 1) {
			Vector dataList = Mercenary.getMyMercenaryList(player);
			// With no mercenaries, a dialog opens instead of the list.
			if(dataList == null) {
				String str = "B\u1ea1n ch\u01b0a c\u00f3 d\u1ee5ng binh!";
				String title = "L\u00ednh \u0111\u00e1nh thu\u00ea";

				UiHandler.openDialog(title, str, true);

				return;
			}

			pagedList.pageObjects = dataList;
		} else if(mode == 2) {
			Vector petList = Pet.loadPets(player);

			pagedList.pageObjects = Mercenary.getMyMercenaryList(player);

			if((petList == null || petList.size() <= 0) && 
				(pagedList.pageObjects == null || pagedList.pageObjects.size() <= 0)) {
				String str = "B\u1ea1n ch\u01b0a c\u00f3 tr\u00e2n th\u00fa ho\u1eb7c d\u1ee5ng binh!";
				String title = "D.s\u00e1ch tr\u00e2n th\u00fa v\u00e0 dung binh ";

				UiHandler.openDialog(title, str, true);

				return;
			}

			// A single pet and no mercenaries opens the pet directly
			if(petList != null && petList.size() == 1 && 
				(pagedList.pageObjects == null || pagedList.pageObjects.size() <= 0)) {
				Pet pet = (Pet) petList.elementAt(0);
				// An unusable single pet opens nothing at all.
				if(Pet.tryLoad(pet)) {
					UiHandler.openDialogUIByType(pet, null, (byte) 0);
				}

				return;
			}
		} else if(mode == 4) {
			Pet.loadPets(player);

			GWidget widget = ui.getChildById(11213);
			if(widget != null) 
				widget.setFocusable(false);
		}

		// The UI is pushed only when the first fill succeeds.
		if(!updateDataToMercenaryListUI(ui, null, true)) 
			return;

		ui.centerRootPanel();

		push(ui);
	}

	public static boolean updateMercenaryListUI(UiHandler ui) {
		return updateDataToMercenaryListUI(ui, null, true);
	}

	public static boolean updateMercenaryListData(UiHandler ui, Vector dataList) {
		return updateDataToMercenaryListUI(ui, dataList, false);
	}

	/**
	 * Returns false only when a required piece is missing or the hire list (mode 0) loads no page.
	 * A caught exception still returns true.
	 */
	private static boolean updateDataToMercenaryListUI(UiHandler ui, Vector dataList, boolean inflateContainer) {
		if(ui == null)
			return false;

		try {
			short mode = ui.mode;

			final PagedList pagedList = ui.getPagedList();
			if(pagedList == null) 
				return false;

			final GridWindow listWindow = ui.getMenuAt(6101);
			if(listWindow == null) 
				return false;

			if(listWindow.focused == null) {
				listWindow.setFocusIndex(0);
			}

			// The selected tab decides the list mode
			GridWindow lmTab = ui.getMenuAt(240);
			// The tab overrides the mode only for this call; ui.mode keeps its value. Mode 0
			// ignores the tab. Tab 11203 switches to 2 but leaves 4 as it is.
			if(lmTab != null && mode != 0) {
				if(lmTab.focused == null) {
					lmTab.setFocusIndex(0);
				}

				int contextId = lmTab.focused.getId();
				if(contextId == 11203) {
					if(mode != 4) {
						mode = 2;
					}
				} else if(contextId == 11213) {
					mode = 1;
				}
			}

			if(inflateContainer) {
				GWidget input = null;

				if(mode == 2 || mode == 4) {
					input = ui.getChildById(6103);
				} else if(mode == 1 || mode == 0) {
					input = ui.getChildById(6102);
				}

				if(input == null) {
					Logger.log("[ERROR] UIHandler.updateDataToMercenaryListUI() libPanel is null???");

					return false;
				}

				listWindow.setTemplate(input);

				Vector populateData = null;

				if(mode == 1) {
					populateData = pagedList.pageObjects;
				} else if(mode == 2) {
					populateData = Pet.loadPets(GameWorld.currentPlayer);
				} else if(mode == 4) {
					populateData = Pet.loadPets(pagedList.getPageListener());
				}

				pagedList.setPageObjList(populateData);

				Label label = (Label) ui.getChildById(6106);
				if(mode == 2 || mode == 1 || mode == 4) {
					if(label != null) {
						label.setText("Tr\u1ea1ng th\u00e1i ");
					}
				} else if(label != null) {
					label.setText("Th\u1ef1c l\u1ef1c");
				}

				// In mode 0 an empty page opens a warning and returns false, so the caller does
				// not push the UI.
				if(!pagedList.loadPageData() && mode == 0) {
					String str = "Ti\u1ec7m Dung Binh t\u1ea1m ch\u01b0a c\u00f3 dung binh c\u00f3 th\u1ec3 thu\u00ea!";
					UiHandler.openWarningDialog(str);

					return false;
				}

				return true;
			}

			// Maps the list mode to the flag passed to updateModelInfo: 0 to 4, 1 to 3, 2 and 4 to
			// 2.
			int focusFlag = 0;

			switch(mode) {
			case 0:
				focusFlag = 4;
			break;
			case 1:
				focusFlag = 3;
			break;
			case 2:
			case 4:
				focusFlag = 2;
			break;
			default:
			break;
			}

			// Fills every prebuilt row in the list window. Rows past the end of dataList, and
			// entities with status 64, get a null entity, which blanks the row. The elements of
			// dataList must be Player3.
			for(int i = 0; i < listWindow.getChildCount(); i++) {
				Entity entity = null;

				if(!Logger.isOutOfRange(i, dataList)) {
					entity = (Player3) dataList.elementAt(i);
				}

				if(entity != null && entity.hasStatus(64)) {
					entity = null;
				}

				Menu container = (Menu) listWindow.getChild(i);
				container.setUserData(entity);

				updateModelInfo(container, entity, focusFlag);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Tab types 0 and 5 use the combine shop, 1 to 3 the exchange list and 4 the pet composite
	 * shop. Empty data logs a message and opens nothing. Other values load no items and get no
	 * tooltip.
	 */
	public static void createShopUI(byte tabType) {
		UiHandler ui = create(201);

		ui.mode = tabType;

		final PagedList pagedList = PagedList.create(ui);

		pagedList.pageData = new Vector();

		final Menu listWindow = (Menu) ui.getChildById(20102);
		if(listWindow == null) {
			Logger.log("UIHandler.createShopUI() listWindow == null???");

			return;
		}

		pagedList.setPageDisplayNum(listWindow.getChildCount());

		boolean localizedShop = false;

		if(tabType == 0 || tabType == 5) {
			Vector populateData = GameWorld.fetchCombineShop();
			if(populateData == null || populateData.isEmpty()) {
				MessageManager.addMessage("UIHandler.createShopUI() \u5408\u6210\u5546\u5e97 \u6570\u636e\u4e3a\u7a7a");

				return;
			}

			GameWorld.requestItemInfo(populateData);

			pagedList.setPageObjList(populateData);
			pagedList.setFlag(true, 2);
			// The casts pick which overload receives null.
			pagedList.setPageAdapter((BonusItem) null);
			pagedList.setPageItem((GameItem) null);

			localizedShop = true;
		} else if(tabType == 1 || tabType == 2 || tabType == 3) {
			Vector populateData = GameWorld.readExchangeList();
			if(populateData == null || populateData.isEmpty()) {
				MessageManager.addMessage("UIHandler.createShopUI() \u79ef\u5206\u5546\u5e97 \u6570\u636e\u4e3a\u7a7a");

				return;
			}

			GameWorld.requestItemInfo(populateData);

			pagedList.setPageObjList(populateData);
			pagedList.setFlag(true, 2);

			localizedShop = true;
		} else if(tabType == 4) {
			Vector populateData = PetComposite.fetchShopData();
			if(populateData == null || populateData.isEmpty()) {
				MessageManager.addMessage("UIHandler.createShopUI() \u5ba0\u7269\u5408\u6210\u5546\u5e97\u6570\u636e\u4e3a\u7a7a");

				return;
			}

			pagedList.setPageObjList(populateData);
			pagedList.setFlag(true, 2);

			localizedShop = true;
		}

		// Tips for long-text
		if(localizedShop) {
			// Shift binds looser than division, so this is (GameCanvas.screenWidth / 3) << 1, two thirds of
			// the width. For example, a width of 240 gives 80 << 1 = 160.
			ui.container.setTooltip(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
		}

		updateCompositeLayer(ui, true);

		pagedList.loadPageData();

		ui.layout = UIAction.getInstance();

		ui.centerRootPanel();

		push(ui);
	}

	// Pet composite, key shop and shop item list screens of the UI handler.

	/**
	 * Refreshes the composite and exchange shop screen. With {@code focus} set, the title,
	 * the action button and the visible panel are first set for the current mode.
	 */
	public static void updateCompositeLayer(UiHandler ui, boolean focus) {
		if (ui == null) {
			return;
		}
		try {
			short mode = ui.mode;
			PagedList data = ui.getPagedList();
			if (data == null ) {
				return;
			}

			if(focus) {
				GWidget placeHolder0 = ui.getChildById(20104);
				if (placeHolder0 != null) {
					placeHolder0.setVisible(false);
				}
				GWidget placeHolder1 = ui
						.getChildById(20103);
				if (placeHolder1 != null) {
					placeHolder1.setVisible(false);
				}
				GWidget placeHolder2 = ui
						.getChildById(20109);
				if (placeHolder2 != null) {
					placeHolder2.setVisible(false);
				}
				GWidget placeHolder3 = ui
						.getChildById(20110);
				if (placeHolder3 != null) {
					placeHolder3.setVisible(false);
				}

				/** update title and action button */
				Label placeHolderLabel0 = (Label) ui.getChildById(
						20101);
				Label placeHolderLabel1 = (Label) ui.getChildById(
						20105);

				switch (mode) {
					case 0:
					case 5:

						if (placeHolderLabel0 != null) {
							placeHolderLabel0
								.setText("Tiệm Hợp Thành");
							if(5 == mode)
								placeHolderLabel0
								.setText("Shop Đạo cụ Phù ma");
						}

						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Hợp thành");
							ui.addChildWithId(placeHolderLabel1, 11183);
						}	

						placeHolder1.setVisible(true);
						break;
					case 1:
						if(placeHolderLabel0 != null) {

							placeHolderLabel0.setText("Tiệm Điểm");

						}	
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Đổi");
							ui.addChildWithId(placeHolderLabel1, 11187);
						}	
						placeHolder0.setVisible(true);
						break;

					case 2:

						if(placeHolderLabel0 != null) {
							placeHolderLabel0.setText("Tiệm Thi Đấu");
						}
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Đổi");
							ui.addChildWithId(placeHolderLabel1, 11187);

						}		
						placeHolder2.setVisible(true);

						break;
					case 3:

						if(placeHolderLabel0 != null) {
							placeHolderLabel0.setText("Tiệm Thiên Không");
						}
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Đổi");
							ui.addChildWithId(placeHolderLabel1, 11187);

						}		
						placeHolder3.setVisible(true);

						break;
					case 4:

						if(placeHolderLabel0 != null) {
							placeHolderLabel0.setText("Tiệm hợp thành trân thú");

						}		
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Hợp thành");
							ui.addChildWithId(placeHolderLabel1, 11195);

						}		
						placeHolder1.setVisible(true);

						break;
					default:
						break;
				}
			} 

			// Mode 4 fills the rows from PetComposite entries and returns here, because the code
			// below casts every page entry to ShopItem.
			if(mode == 4) {
				if (ui == null) {
					return;
				}

				PagedList data1 = ui.getPagedList();

				if(data1 == null ) {
					return;
				}
				Vector petcompositeList = (Vector) data1.pageData;
				Logger.log("UIHandler.updateDatatoPetComposite() petcompositeList= "+petcompositeList.size());

				if(petcompositeList == null || petcompositeList.size() <=0 ) {
					return;
				}
				GridWindow container = ui.getMenuAt(20102);
				if (container == null) {
					return;
				}
				ui.getChildById(15104);

				for (int i = 0; i < container.getChildCount(); i++) {
					Menu m = (Menu) container.getChild(i);
					if (m == null) {
						continue;
					}
					PetComposite item = null;
					// Rows past the end of the page list get a null item, which blanks the name
					// and sets the icon frame to -1, -1.
					if (!Logger.isOutOfRange(i, petcompositeList)) {
						item = (PetComposite) petcompositeList
								.elementAt(i);
					}
					m.setUserData(item);
					updatePetCompositeInfo(m, item);

				}

				// With nothing focused, row 0 takes focus, so container.focused can be read below.
				if (container.focused == null) {
					container.setFocusIndex(0);
				}
				GameSprite sprite = null;
				if(container.focused.getUserData()!= null) {
					PetComposite item = (PetComposite) container.focused.getUserData();

					updatePetCompositeInfo((Menu) ui.getChildById(20107), item);	

					// tooltip for the focused pet composite
					if (ui.container != null) {
						Object obj = ui.container.getLayer(0);
						if (obj != null && obj instanceof Tooltip) {
							Tooltip hint = (Tooltip) obj;
							PetComposite focusedItem = null;
							GWidget focusedWidget = container.focused;
							if (focusedWidget != null) {
								focusedItem = (PetComposite) container.focused.getUserData();
							}
							// The tooltip opens to the right for rows in the first half, e.g. with
							// 8 rows, indices 0 to 3.
							boolean isRight = container.focusIndex < container.getChildCount() / 2;
							String text = null;
							if (focusedItem != null) {
								text = focusedItem.pet.describeDetail();
							}
							hint.attachTo(text, focusedWidget, isRight, 2);
							hint.setTimeout(Tooltip.estimateHeight(text));
						}
					}
					// The sprite stays null unless the focused entry has a pet, and the icon below
					// is then hidden.
					if(item != null && item.pet != null)
						sprite = GameSprite.createPetSprite(item.pet.getSpriteId(), false);
				}
				GameIcon icon = (GameIcon) ui.getChildById(20111);
				if(icon != null) {
					icon.setContent(sprite);
					icon.setVisible(sprite != null);
				}

				updateEquipStats(ui, GameWorld.currentPlayer, false);
				return;
			}

			Vector cjList = (Vector)data.pageData;

			GridWindow container = ui.getMenuAt(20102);
			if (container == null) {
				return;
			}

			for (int i = 0; i < container.getChildCount(); i++) {
				Menu m = (Menu) container.getChild(i);
				if (m == null) {
					continue;
				}
				BonusItem item = null;
				if (!Logger.isOutOfRange(i, cjList)) {
					item = (BonusItem) cjList
						.elementAt(i);
				}
				m.setUserData(item);
				updateItemInfo(m, item);

			}

			if (container.focused == null) {
				container.setFocusIndex(0);
			}
			GameItem item = (BonusItem) container.focused.getUserData();

			updateItemInfo((Menu) ui.getChildById(
				20107), item);

			refreshSelectedHint(ui, container);

			// Only equipment gets a preview sprite. Any other item, or an empty row, hides the
			// icon.
			boolean isEquip = item != null && item.isEquip();
			GameIcon icon = (GameIcon) ui.getChildById(20111);
			if(icon != null) {
				if(isEquip) {
					icon.setContent(Player3
							.createItemSprite(GameWorld.currentPlayer,
								item));
				}
				icon.setVisible(isEquip);
			}
			updateEquipStats(ui, GameWorld.currentPlayer, false);

		} catch (Exception ex) {
			// Exceptions are printed and swallowed, so the screen can be left partly updated.
			ex.printStackTrace();
		}
	}
	private static void refreshSelectedHint(UiHandler ui, GridWindow shopList) {
		if (ui == null || shopList == null || ui.container == null) {
			return;
		}
		Object obj = ui.container.getLayer(0);
		if ((obj == null) || !(obj instanceof Tooltip)) {
			return;
		}
		Tooltip hint = (Tooltip) obj;
		GameItem item = null;
		GWidget focus = shopList.focused;
		if (focus != null) {
			item = (GameItem) shopList.focused.getUserData();
		}
		// Same split as the pet tooltip: with 8 rows, indices 0 to 3 open it to the right.
		boolean isRight = shopList.focusIndex < (shopList.getChildCount() >> 1);
		String text = (item == null) ? null
			: item.getDescriptionAt(GameWorld.currentPlayer, hint
			.getWidthChecked(8));
		hint.attachTo(text, focus, isRight, 2);
		hint.setTimeout(Tooltip.estimateHeight(text));
	}

	 private static void updatePetCompositeInfo(Menu container, PetComposite item) {
		if (container == null) {
			Logger.log("UIHandler.updateDataToPetCompositeInfo() container == null !!!");
			return;
		}

		GWidget w ;
		Label lbName = null;
		if ((w = container.findChild(
			918)) != null) {
			lbName = (Label) w;
		}
		if (lbName != null) {
			lbName.setText((item != null) ? item.pet.getDisplayName()
				: "");
		}

		if ((w = container.findChild(
				917)) != null) {

			GIcon icon = (GIcon) w;
			icon.setVisible(true);
			if(item != null) {
				// The frame comes from slotCount and the pet level. The level is -1 when the entry
				// has no pet.
				icon.setFrame((int) item.slotCount, item.pet!= null ? (int) item.pet
						.level : -1);
			}else {
				icon.setFrame(-1, -1);

			}
		}

		// Fields 962 and 961 are hidden for every pet row, whether or not it holds an item.
		if((w = container.findChild(
				962)) != null) {
			GIcon icon = (GIcon) w;
			icon.setVisible(false);
		}

		if((w = container.findChild(
				961)) != null) {
			Label lbNum = (Label) w;
			lbNum.setVisible(false);
		}

	}

	public static void openPetCompositeDialog(Vector vec, Object attachEntity, int subType) {
		 boolean isShowMarked = false, 
		 isShowLocked = false;

		 // The locked and marked states are only worked out for subType 0.
		 if (subType == 0) {
			 if (ItemUtil.isSlotLocked(GameWorld.noSlot)) {
				 Player3 me = GameWorld.currentPlayer;
				 if (me == null) {
					 return;
				 }
				 PlayerBag bag = me.bag;
				 if (bag == null) {
					 return;
				 }
				// Slot 17 counts as locked when no uses remain or its expireTime, in milliseconds,
				// is not after the current time.
				GameItem item = bag.getItem(17);
				// locked when nothing remains or the item has expired
				if (item != null && (me.getRemainCount() <= 0
						|| item.expireTime - System.currentTimeMillis() <= 0L)) {
					isShowLocked = true;
				}
			 }

			 if (ItemUtil.isSlotMarked(GameWorld.noSlot)) {
			 	 isShowMarked = true;
			 }
		 }

		 UiHandler ui = UiHandler.create(42);
		 PagedList data = new PagedList(ui);
		 ui.setFlag(isShowLocked, 4096);
		 ui.setFlag(isShowMarked, 32768);
		 ui.layout = UIAction.getInstance(); 
		 // subType picks the row of Strings.table used for the tab labels, so it must be a valid
		 // row index.
		 ui.mode = (byte) subType;
		 ui.centerRootPanel();

		 data.setPageRenderer((Entity) attachEntity);
		 data.setFlag(true, 2);
		 data.setFlag(true, 4);
		 data.pageObjects = vec;

		 GridWindow container = (GridWindow) ui
			 .getChildById(4212);
		 if (container == null) {
			return;
		 }
		 // One page holds exactly as many entries as list 4212 has rows.
		 data.setPageDisplayNum(container.getChildCount());
		 GridWindow menu = ui
			 .getMenuAt(240);
		 if (menu == null) {
			 return;
		 }
		 String[][] table = Strings.table;
		 String[] names = table[ui.mode]; 
		 for (int i = 0; i < menu.getChildCount(); i++) {
			 Label label = (Label) menu.getChild(i);
			 if (label != null) {
				 String name = "";
				 // Tabs beyond the names in the table get an empty label.
				 if (!Logger.isOutOfRange(i, names)) {
				 	name = names[i];
				 }

				 label.setText(name);
			 }
		 }
		// The tooltip is two thirds of the screen width, e.g. 240 / 3 = 80, shifted left once
		// gives 160. It is read back as entry 0 of the container.
		ui.container.add(new Tooltip(
			(GameCanvas.screenWidth / 3) << 1, 2, true));
		// The screen is filled with back set to true before it is pushed.
		UiHandler.updateShopItemPanels(ui, null, true);
		UiHandler.push(ui);
	 }

	 public static void updateKeyShopList(UiHandler ui, Vector cjList) {
		 UiHandler.updateKeyShopUI(ui, cjList, false);
	 }
	 private static void updateKeyShopUI(UiHandler ui, Vector cjList,
		 boolean back) {
		 if (ui == null) {
			 return;
		 }
		 try {
			 PagedList data = (PagedList) ui.data;
			 if (data == null) {
				return;
			 }
			 short mode = ui.mode; 
			 GridWindow bagWindow = (GridWindow) ui
				 .getChildById(34);
			 if (bagWindow == null) {
				 Logger
					 .error("UIHandler.updateDataToKeyShopUI() bagWindow is null???");
				 return;
			 }
			 GridWindow upWindow = ui
				 .getMenuAt(4102);
			 if (upWindow == null) {
				 Logger
					 .error("UIHandler.updateDataToKeyShopUI() upWindow is null???");
				 return;
			 }
			 // A back refresh reloads the page from data. Modes other than 0 to 3 are logged but
			 // still reloaded.
			 if (back) {
				 if ((mode == 0) || (mode == 2)
					 || (mode == 1) || (mode == 3)) {
					data.setFlag(true, 2);
					data.setFlag(true, 4);
				 } else {
					 Logger
						 .error("[ERROR] UIHandler.updateDataToKeyShopUI() subType = "+mode);
				 }
				 data.loadPageData();
				 upWindow.setFocusIndex(0);
				 upWindow.setActive(true);
				 upWindow.setEditable(true);
				 GWidget item = upWindow.focused;
				 updateStatLabels(ui, (item != null) ? (GameItem) upWindow.focused
					 .getUserData() : null);
				 UiHandler.updateItemInfo(ui, item);
				 return;
			 } 
			 // Slots past the end of cjList are cleared with a null item.
			 for (int i = 0; i < upWindow.getChildCount(); i++) {
				 GIcon icon = (GIcon) upWindow.getChild(i);
				 GameItem item = null;
				 if (!Logger.isOutOfRange(i, cjList)) {
					 item = (GameItem) cjList.elementAt(i);
				 }
				 UiHandler.updateSlot(item, icon, false);
			 }
			 UiHandler.updateMyBag(ui, GameWorld.currentPlayer);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }
	 }

	 public static void refreshKeyShopData(UiHandler ui) {
		 UiHandler.updateShopItemPanels(ui, null, true);
	 }

	 public static void updateShopItemList(UiHandler ui, Vector cjList) {
		 UiHandler.updateShopItemPanels(ui, cjList, false);
	 }
	 private static void updateShopItemPanels(UiHandler ui,
		 Vector cjList, boolean back) {
		 if (ui == null) {
			 return;
		 }
		 try {
			 boolean isShowLocked = ui
				 .hasFlag(1024);
			 PagedList data = ui.getPagedList();
			 if (data == null) {
				return;
			 }

			 GridWindow upWindow = ui
				 .getMenuAt(240);
			 if (upWindow == null) {
				 return;
			 }
			 if (upWindow.focused == null) {
				 upWindow.setFocusIndex(0);
			 }
			 String pageTitle = ((Label) upWindow.focused)
				 .getText();
			 // The back path only runs in state 42. The tab titled with string 101 changes
			 // nothing, strings 62 and 100 reuse the shop objects, and string 99 lists the bag.
			 if (back && ui.state == 42) {
				 if (pageTitle.equals(Strings
					 .get(101))) {
					return;
				 }
				 Vector objectList = null;
				 if (pageTitle
					 .equals(Strings
						 .get(62))
					 || pageTitle
						 .equals(Strings
							 .get(100))) {
					objectList = data.pageObjects;
				 } else if (pageTitle.equals(Strings
					 .get(99))) {
					Player3 me = GameWorld.currentPlayer;
					if (me == null) {
						objectList = null;
					} else {
						PlayerBag bag = me.bag;
						if (bag == null) {
							objectList = null;
						} else {
							objectList = new Vector();
							// Bag items are taken from slot 30 through lastSlot inclusive,
							// skipping empty slots.
							for (int i = 30; i <= bag.lastSlot; i++) {
								GameItem item = bag.getItem(i);
								if (item != null) {
									objectList
										.addElement(item);
								}
							}
						}
					}
					// The sell list is requested once per shop opening. Clearing the flag stops a
					// return to this tab from asking again.
					if(BonusItem.shopOpen) {
						ItemSale.requestSellList();
						BonusItem.shopOpen = false;
					}
				 }
				 data.setPageObjList(objectList);
				 data.loadPageData();
				 return;
			 } 
			 // List 20704 replaces 4212 only when flag 1024 is set and the tab is the one titled
			 // with string 62.
			 int itemList = 4212;
			 if (isShowLocked) {
				 if (pageTitle.equals(Strings
					 .get(62))) {
					itemList = 20704;
				 }
			 }
			 GridWindow container = (GridWindow) ui
				 .getChildById(itemList);
			 if (container == null) {
				 return;
			 }
			 if (container.focused == null) {
				 container.setFocusIndex(0);
			 }
			 for (int i = 0; i < container.getChildCount(); i++) {
				 GameItem item = null;
				 if (!Logger.isOutOfRange(i, cjList)) {
					 item = (GameItem) cjList
						 .elementAt(i);
					 // Items carrying flag 512 are shown as empty rows.
					 if(item.hasFlag(512)){
						 item = null;
					 }
				 }
				 LinePanel m = (LinePanel) container
					 .getChild(i);
				 m.setUserData(item);
				 Label lName = null;
				 if ((lName = (Label) m
					 .findChild(4218)) != null) {
					lName
						 .setText(item != null
							 ? item.itemName
							 : "");
				 }
				 GIcon icon = null;
				 if ((icon = (GIcon) m
					 .findChild(4219)) != null) {
					 icon.setFrame(
						 (item != null)
							 ? item.bagIcon
							 : -1,
						 (item != null)
							 ? item.grade
							 : -1);
					 // A stack count shows only when the value is above 1. Otherwise 0 is passed.
					 icon.setStackCount((item != null)
						 && (item.slot > 1)
							 ? item.slot
							 : 0);
					 // The badge marks shop items whose stockCount is exactly 0.
					 icon.setBadgeVisible((item instanceof BonusItem)
						 && ((BonusItem) item).stockCount == 0);
				 }
				 PixelLabel l = null;
				 // currency icon
				 if ((icon = (GIcon) m
					 .findChild(4224)) != null) {
					// States 68 and 207 price in currencyGold and currencyBac and cast each item
					// to ShopItem, so their lists must hold only ShopItem.
					if((ui.state == 68) || (ui.state == 207))
					{
						icon.setIndex(
							(item != null)&&(((BonusItem)item).currencyGold>0)
								? 0
								: -1);
					}
					else
					{
						// Other states show the slot type's currency icon, and only when the price
						// is positive.
						icon.setIndex(
						(item != null)&&(item.getPrice()>0)
							? item.getSlotType()
							: -1);
					}
				 }
				 if ((l = (PixelLabel) m
					 .findChild(4217)) != null) {

					if((ui.state == 68) || (ui.state == 207))
					{
						l.setText((item != null)&&(((BonusItem)item).currencyGold>0)
							? "" + ((BonusItem)item).currencyGold
							: "");
					}
					else
					{
						l.setText((item != null)&&(item.getPrice()>0)
							? "" + item.getPrice()
							: "");
					}

				 }

				 // second currency
				 if((ui.state == 68) || (ui.state == 207))
				 {
					 if ((icon = (GIcon) m
						 .findChild(4227)) != null) {
							icon.setIndex(item != null&& (((BonusItem) item).currencyBac > 0)
								? 2
								: -1);
					}

					if ((l = (PixelLabel) m
						 .findChild(4226)) != null) {

						 	l.setText((item != null )&&(((BonusItem)item).currencyBac>0)
									? "" + ((BonusItem) item).currencyBac
									: "");
					}
				 }

				 // In these states field 4210 is shown only on rows holding an item.
				 if((ui.state == 68) || (ui.state == 207)) {
					 Label name = (Label) m
					 .findChild(4210);
					 if (name  != null) {
						if(item == null) name .setVisible(false);
						else name.setVisible(true);

					 }
				 }

			 }
			 // The detail view follows the focused row, which was set to 0 above if nothing had
			 // focus.
			 UiHandler.updateItemView(ui, pageTitle, (GameItem) container.focused
				 .getUserData());
			 UiHandler.updateEquipStats(ui, GameWorld.currentPlayer, false);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		}
	 }

    private GWidget activeWidget;

    static public void updateItemView(UiHandler ui, String key, GameItem item)
    {
        // In states 68 and 207 the key goes to 6816; panels 11121 and 11090 are visible only in
        // state 207, and 6813 and 6814 are always hidden.
        if(ui.state == 68 || ui.state == 207) {
            Label curr = ((Label)ui.getChildById(6816));
            if(curr != null) curr.setText(key);
            GWidget t = (Label)ui.getChildById(6828);
            if(t != null) t.setVisible(item != null && item.isGem());
            t = (Label) ui.getChildById(20707);
            if(t != null) t.setVisible(item != null && item.isGem());
            if(null != (t = (LinePanel)ui.getChildById(11121))){
                if(ui.state == 207) {
                    t.setVisible(true);
                } else {
                    t.setVisible(false);
                }
            }
            if(null != (t = (LinePanel)ui.getChildById(11090))){
                if(ui.state == 207) {
                    t.setVisible(true);
                } else {
                    t.setVisible(false);
                }
            }
            Label temp = null;
            if(null != (temp = (Label)ui.getChildById(6813))){
                temp.setVisible(false);
            }
            if(null != (temp = (Label)ui.getChildById(6814))){
                temp.setVisible(false);
            }
        }
        if(ui == null) return;
        boolean ttVisible = (ui.hasFlag(1024));
        if(item != null && item instanceof BonusItem)
            item = (BonusItem)item;
        boolean showPrice = (item != null && item.isEquip());
        GameIcon pt = (GameIcon)ui.getChildById(4228);

        // With flag 1024 set and the key equal to Strings.get(62), the alternate tooltip 20705 is
        // used; the menu lookup below switches to 20704 under the same condition.
        if(ttVisible && key.equals(Strings.get(62)))
        {
            pt = (GameIcon)ui.getChildById(20705);
        }
        if(pt != null)
        {
            pt.setVisible(showPrice);
            pt.setContent(showPrice ? Player3.createItemSprite(GameWorld.currentPlayer, item) : null);
        }
        LinePanel sub;
        if((sub = (LinePanel)ui.getChildById(4229)) != null)
        {
            // Width is the tooltip's preferred width plus its max height when a price is shown,
            // e.g. 100 + 20 = 120; otherwise it shrinks to 3.
            sub.setPrefSize(pt != null && showPrice ? pt.getPrefWidth() + pt.getMaxHeight() : 3, sub.getPrefHeight());
        }

        Label label;
        if((label = (Label)ui.getChildById(4206)) != null)
        {
            String s = "";
            if(item != null)
            {
                s = (new StringBuilder().append(item.getPrice()).append(item.slot > 1 ? (new StringBuilder().append(" X ").append(item.slot)).toString() : "")).toString();
            }
            label.setText(s);

            // Only this second text stays on the label: price times slot when slot is above 0,
            // e.g. price 50 and slot 3 give "150"; otherwise the bare price.
            s = "";
            if(item != null)
            {
                s = item.getPrice() + "";
                if(item.slot > 0)
                    s = (item.getPrice() * item.slot) + "";
            }
            label.setText(s);
        }
        GIcon icon = (GIcon)ui.getChildById(4207);
        if(icon != null)
            icon.setFrame(null != item ? (int)item.bagIcon : -1, null != item ? (int)item.grade : -1);
        if((label = (Label)ui.getChildById(4209)) != null)
            label.setText(item != null ? item.itemName : "");
        if(null != (icon = (GIcon)ui.getChildById(4223)))
            icon.setIndex((item != null ? item.getSlotType() : -1));
        GridWindow wnd = ui.getMenuAt(4225);
        Label temp1 = (Label)ui.getChildById(4208);
        Label temp2 = (Label)ui.getChildById(4210);
        Label temp3 = (Label)ui.getChildById(4211);

        if(null != wnd)
        {
            wnd.reset();
            // (reset() only goes back to the top; the buttons of the good shown before go here.)
            wnd.removeAll();
            if(item != null)
            {
                if(key.equals(Strings.get(62))) {

                    if(item.maxAttach > 1)
                    {
                        wnd.addChild(temp1);
                        temp1.setText(Strings.get(59));
                        wnd.addChild(temp2);
                        temp2.setText(Strings.get(60));
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(61));
                    } else {
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(62));
                    }
                }
                else if(key.equals(Strings.get(99)))
                {
                    if(item.maxAttach > 1)
                    {
                        wnd.addChild(temp2);
                        temp2.setText(Strings.get(38));
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(36));
                    } else {
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(63));
                    }
                } else if(key.equals(Strings.get(100)))
                {
                    if(item.isGem()) {
                        wnd.addChild(temp2);
                        temp2.setText(Strings.get(79));
                    }
                    wnd.addChild(temp3);
                    // In mode 3 the action label gets this fixed text instead of Strings.get(62).
                    if(3 == ui.mode)
                        temp3.setText("Lựa chọn trang bị");
                    else
                        temp3.setText(Strings.get(62));
                }
            }
        }
        Tooltip p;
        // Tooltip info
        if(null != (p = (Tooltip)ui.container.getLayer(0)))
        {
            wnd = ui.getMenuAt(4212);
            if(ttVisible && key.equals(Strings.get(62)))
                wnd = ui.getMenuAt(20704);
            if(null == wnd)
                return;
            Menu opt;
            if(null == (opt = (LinePanel)wnd.getChild(wnd.focusIndex)))
                return;
            GIcon target;
            if(null == (target = (GIcon)opt.findChild(4219)))
                return;
            // Determine relative direction of tooltip to parent widget
            byte dir = ((wnd.focusIndex < (wnd.getChildCount() / 2)) ? (byte)3 : 2);
            String trailer = "";
            if(ui.hasFlag(4096) && key.equals(Strings.get(62)))
                trailer = RichText.wrapWithColor(TextFormat.format("%U mới có thể mua \n", "VIP"), 0xff0000);
            // This check runs after the 4096 one, so when both flags are set and a player exists,
            // this trailer replaces the VIP trailer.
            if(ui.hasFlag(32768) && key.equals(Strings.get(62)))
            {
                if(GameWorld.currentPlayer != null)
                {
                    if(GameWorld.currentPlayer.getVipLevel() > 0)
                        trailer = "/cFF0000Hội viên Siêu ! được giảm giá 10%./p\n";
                    else
                        trailer = "/cFF0000Hội viên siêu Q được giảm giá 10%./p\n";
                }
            }
            // With no item the tip is null, and the bar height is estimated from that null tip.
            String tip = item != null ? (trailer + item.getDescriptionAt(GameWorld.currentPlayer, p.getWidthChecked(8))) : null;
            p.attachTo(tip, target, (dir == 3), 2);
            p.setTimeout(Tooltip.estimateHeight(tip));
        }

    }

    public static void openItemDialog(Player3 player, byte dialog, GameItem item, Pet pet, UiHandler parentUi)
    {
        try
        {
            PlayerBag inv;
            if(null == (inv = player.bag))
                return;

            Vector arr = null;
            if(dialog == 0)
            {
                arr = inv.getItemsUsableAt(1);
            }
            else if(dialog == 1)
            {
                arr = inv.getUsableItems();
            }
            else if(dialog == 3)
            {
                arr = inv.getCode40015Items();
            }
            else if(dialog == 2)
            {
                arr = inv.getCode40004Items();
            }
            else if(dialog == 4)
            {
                arr = inv.getTradableItems();
            }
            else if(dialog == 5)
            {
                arr = inv.getSpecialItems();
            }
            // Neu ko co item kha dung
            if(arr == null || arr.size() <= 0)
            {
                if(dialog != 3
                        && dialog != 2
                        && dialog != 4
                        && dialog != 5)
                {
                    UiHandler.openInfoDialog("Túi không có đạo cụ có thể dùng!");
                    return;
                }
                // Only a result of 10 opens the shop; any other choice just returns.
                if(selectOption(Strings.get(15), "Mi không đó đạo cụ này, có thể vào shop mua, vào không?", 3) == 10)
                {
                    GameWorld.browseShop((short)3, (Npc)null);
                    return;
                }
                return;
            }

            // Khoi tao ui
            UiHandler ui;
            PagedList list;
            (list = PagedList.create(ui = UiHandler.create(35))).setPageItem(item);
            list.setPagePet(pet);
            // Mode must be set before buildWorldItemList, which picks the bag query from ui.mode.
            ui.mode = dialog;
            ui.layout = (UIAction.getInstance());
            ui.centerRootPanel();

            // The parent is set before push and the list is filled after it.
            ui.parent = parentUi;
            UiHandler.push(ui);

            // Load danh sach item
            UiHandler.buildWorldItemList(ui, player);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void buildWorldItemList(UiHandler ui, Player3 player)
    {
        if(ui == null) return;
        try
        {
            short dialog = ui.mode;

            if(player == null) return;
            PlayerBag inv;
            if(null == (inv = player.bag)) return;

            Vector arr = null;
            if(dialog == 0)
            {
                arr = inv.getItemsUsableAt(1);
                // The extra entry with itemId -10000 goes in at index 0, and only when the bag
                // already has items of this type.
                if(arr != null && arr.size() > 0)
                {
                    GameItem item = new GameItem();
                    item.itemName = "Hồi phục hết";
                    item.itemId = -10000;
                    item.bagIcon = 17;
                    item.grade = 1;
                    item.setInfo("Tự dùng thuốc hồi phục hồi HP.");
                    arr.insertElementAt(item, 0);
                }
            }
            else if(dialog == 1)
            {
                arr = inv.getUsableItems();
            }
            else if(dialog == 2)
            {
                arr = inv.getCode40004Items();
            }
            else if(dialog == 3)
            {
                arr = inv.getCode40015Items();
            }
            else if(dialog == 4)
            {
                arr = inv.getTradableItems();
            }
            else if(dialog == 5)
            {
                arr = inv.getSpecialItems();
            }
            // An empty vector still lets the grid be reset, so stale entries are cleared.
            if(arr == null || arr.size() <= 0)
            {
                arr = new Vector();
            }

            GridWindow grid;
            if(null == (grid = ui.getMenuAt(5)))
                return;
            // Neu chua tung lua chon item
            if(grid.focused == null)
            {
                grid.setFocusIndex(0);
            }
            // The focus index and scroll offset are saved before reset() so the rebuilt list can
            // return to the same place.
            int idx = grid.focusIndex;
            int ped = 0;
            if(grid.getCurrentWidget() != null)
            {
                ped = grid.getCurrentWidget().getScrollValue();
            }
            grid.reset();
            // (reset() only goes back to the top; the old rows go here, or a use doubled them.)
            grid.removeAll();

            LinePanel template;
            if(null == (template = (LinePanel)ui.getChildById(4)))
                return;

            for(int i = 0; i < arr.size(); ++i)
            {
                GameItem item = null;
                // Null elements are skipped, so grid positions can differ from positions in arr.
                if(null != (item = (GameItem)arr.elementAt(i)))
                {
                    // Tao 1 item moi
                    Menu entry = (LinePanel)template.copy();
                    // The item stored here is read back from the focused entry below to fill the
                    // info panel.
                    entry.setUserData(item);

                    Label label;
                    if(null != (label = (Label)entry.findChild(6)))
                    {
                        String name = item.itemName;
                        if(item.slot > 0)
                            name += Strings.get(64) + item.slot;
                        label.setText(name);
                    }

                    // Them vao danh sach
                    grid.addChild(entry);
                }
            }

            // Cap nhat vi tri
            ui.centerRootPanel();
            // When the saved index is past the new entry count, the selection is clamped; both
            // branches restore the saved scroll offset.
            if(idx >= grid.getChildCount())
            {
                grid.selectClamped(idx);
                grid.scrollTo(0, -ped);
            }
            else
            {
                grid.setFocusIndex(idx);
                grid.scrollTo(0, -ped);
            }
            GWidget focused = (LinePanel)grid.focused;
            GameItem item = null;
            if(focused != null)
            {
                item = (GameItem)focused.getUserData();
            }
            UiHandler.updateItemInfo(ui, item, null);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Logger.log((Object)"UIHandler.createWorldItemListUI() ERROR!!!");
        }
    }

    public static void updateItemInfo(UiHandler ui, GameItem item, String val)
    {
        if(ui == null)
            return;

        // Cap nhat thong tin chinh
        ScrollableTextArea text;
        if(null != (text = (ScrollableTextArea)ui.getChildById(2)))
        {
            // Hien thi thong tin item
            if(null != item)
            {
                String info;
                // An empty info text falls back to the short display name.
                if(Logger.isEmpty(info = item.getInfo()))
                {
                    info = item.getDisplayNameShort();
                }
                if(val != null)
                {
                    text.setText(val + "\n" + info);
                    // With extra text the markup is shown and the method returns here, so the icon
                    // below keeps its previous frame.
                    return;
                }
                text.setText(info);
            }
            else
                text.setText("");
        }

        // Cap nhat icon
        GIcon icon;
        if(null != (icon = (GIcon)ui.getChildById(1)))
        {
            if(null != item)
                icon.setFrame(item.bagIcon, item.grade);
            else
                icon.setIndex(-1);
        }
    }

    public static UiHandler createInventoryUI(Player3 player, int focusIndex)
    {
        if(player == null)
            return null;
        UiHandler ui;
        PagedList.create(ui = UiHandler.create(3)).setPageListener(player);
        DetailProvider provider;
        ui.layout = (provider = new DetailProvider(player));
        ui.centerRootPanel();
        DetailProvider.fillPlayerDetails(ui, player, focusIndex, true);
        UiHandler.push(ui);
        // Flag 16384 is cleared on the player when the inventory opens.
        GameWorld.applyFlag(player, 16384, false);
        // The guide flag is cleared before the guide is shown, so guide 21 appears only once.
        if(GameWorld.enabled && GameWorld.hasGuideFlag(32768))
        {
            GameWorld.setGuideFlag(false, 32768);
            GameWorld.beginGuide(21);
            ui.setFlag(true, 128);
        }
        return ui;
    }

    public static void openDialogUI(Pet pet, UiHandler parentUi)
    {
        openDialogUIByType(pet, parentUi, (byte)0);
    }

    public static void openDialogUIByType(Pet pet, UiHandler parentUi, byte type)
    {
        if(pet == null)
            return;
        UiHandler ui = UiHandler.create(52);

        DetailProvider provider = new DetailProvider(pet);

        ui.layout = (provider);
        ui.parent = parentUi;
        ui.data = pet;
        ui.mode = type;
        // Type 1 hides child 31 before the details are filled.
        if(type == 1)
        {
            GWidget w = ui.getChildById(31);
            if(w != null)
            {
                w.setVisible(false);
            }
        }

        // Details and items are filled before doLayout so the layout sees the final content.
        DetailProvider.fillPetDetails(ui, pet);
        DetailProvider.fillPetItems(ui, pet, -1, true);
        ui.centerRootPanel();
        UiHandler.push(ui);

    }

    public static void refreshInventoryList(UiHandler ui, boolean rebuild)
    {
        if(ui == null)
            return;

        try
        {
            short inventoryType = ui.mode;
            PagedList list;
            if(null == (list = ui.getPagedList()))
                return;

            Player3 character;
            if(null == (character = list.getPageListener()))
                return;
            GridWindow grid;
            if(null == (grid = ui.getMenuAt(41)))
                return;
            Vector arr = null;
            // Types 1 and 4 both read the stall list GameWorld.itemListA.
            if(inventoryType == 1)
            {
                arr = GameWorld.itemListA;
            }
            else if(inventoryType == 2)
            {
                arr = GameWorld.decomposeList;
            }
            else if(inventoryType == 3)
            {
                arr = GameWorld.combineList;
            }
            else if(inventoryType == 4)
            {
                arr = GameWorld.itemListA;
            }
            for(int i = 0; i < grid.getChildCount(); ++i)
            {
                GIcon icon;
                GameItem item;
                if(null != (icon = (GIcon)grid.getChild(i)))
                {
                    item = null;
                    // Neu khong thuoc danh sach
                    if(!Logger.isOutOfRange(i, arr))
                    {
                        item = (GameItem)arr.elementAt(i);
                    }
                    updateSlot(item, icon, false);
                }
            }

            Label label;
            if(null != (label = (Label)ui.getChildById(6701)))
            {
                if(inventoryType != 1 && inventoryType != 4)
                {
                    if(inventoryType == 2)
                    {
                        label.setText(Strings.get(159));
                    }
                    else if(inventoryType == 3)
                    {
                        label.setText("Hấp thu");
                    }
                }
                else
                {
                    // The button text depends on whether the character already has a stall.
                    label.setText(character.isVending() ? "Bảng" : "Bày bán");
                }
            }
            // Hien thi danh sach
            if(rebuild)
            {
                // Ve ve dau
                grid.setFocusIndex(0);
                grid.setWrap(true);
                grid.pageDown(true);

                // Hien thi lai thong tin item
                updateItemInfo(ui, grid.focused);

                if(null != (label = (Label)ui.getChildById(6702)))
                {
                    if(inventoryType == 1)
                    {
                        label.setText("Bày bán");
                    }
                    else if(inventoryType == 2)
                    {
                        label.setText("Phân giải trang bị");
                    }
                    else if(inventoryType == 3)
                    {
                        label.setText("Phù Ma");
                    }
                    else if(inventoryType == 4)
                    {
                        label.setText("Phù Ma");
                    }

                }

            }
            updateMyBag(ui, list.getPageListener());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void openBagUI(Player3 character, int focusIndex)
    {

        if(character == null)
            return;
        if(character.bag == null)
        {
            UiHandler.openWarningDialog("Túi trống");
            return;
        }

        // Any character other than Game.player is treated as a party member, so the decompose,
        // enchant and index 1 tabs are hidden.
        boolean inParty = (character != GameWorld.currentPlayer);

        GameWorld.selectedId = character.getOwnerId();
        // Tao ui
        UiHandler ui;
        ui = UiHandler.create(2);
        ui.layout = (UIAction.getInstance());
        ui.centerRootPanel();
        UiHandler.push(ui);

        ui.setFlag(false, 1024);
        GridWindow tabs;
        if(null != (tabs = (GridWindow)ui.getChildById(240)))
        {
            tabs.setFocusIndex(focusIndex);

            if(!Enchant.canEnchant() || inParty)
            {
                tabs.getChild(2);
                for(int i = 0; i < tabs.getChildCount(); ++i)
                {
                    Label label = (Label)tabs.getChild(i);
                    // Tabs are found by their label text, so changing Strings.get(159) or "Phù Ma"
                    // stops them from being hidden.
                    if(null != label && label.getText().equals(Strings.get(159)))
                    {
                        label.setVisible(false);
                        break;
                    }
                }
            }
            // phù ma
            if(false == Enchant.canEnchant() || inParty)
            {
                for(int i = 0; i < tabs.getChildCount(); ++i)
                {
                    Label label = (Label)tabs.getChild(i);
                    if(null != label && label.getText().equals("Phù Ma"))
                    {
                        label.setVisible(false);
                        break;
                    }
                }
            }

            if(inParty)
            {
                GWidget w;
                if(null != (w = tabs.getChild(1)))
                    w.setVisible(false);

            }
        }
        // Sell items are kept only while the character has a stall; decompose and enchant lists
        // are always cleared before the bag is loaded.
        if(!character.isVending())
        {
            GameWorld.itemListA = null;
        }

        GameWorld.decomposeList = null;
        GameWorld.combineList = null;
        updatePlayerEquipUI(ui, (Object)character, true);

        if(GameWorld.enabled && GameWorld.hasGuideFlag(4096)) {
            GameWorld.setGuideFlag(false , 4096);
            GameWorld.beginGuide(8);
        }
    }

    public static UiHandler createItemUI(String title, String desc, Vector excluded, Vector items, GameItem[] best, byte type, PagedList list)
    {
        return createItemUIWithParent(title, desc, excluded, items, best, type, list, null);
    }

    public static UiHandler createItemUIWithParent(String title, String desc, Vector excluded, Vector items, GameItem[] best, byte type, PagedList list, UiHandler parentUi)
    {
        // Returns null when there is neither an excluded list nor a description, so callers must
        // handle a null UI.
        if((excluded == null || excluded.size() <= 0) && Logger.isEmpty(desc))
            return null;
        // Tao ui
        UiHandler ui = UiHandler.create(46);
        ui.parent  = (parentUi);
        ui.layout = (UIAction.getInstance());
        ui.mode  = type;
        ui.data  = list;
        // Reload danh sach item
        updateMissionUI(ui, title, desc, excluded, items, best);
        ui.centerRootPanel();
        // Them vao danh sach
        UiHandler.push(ui);
        if(GameWorld.enabled)
        {
            GameWorld.beginGuide(2);
        }
        return ui;
    }

    public final static void refreshItemList(UiHandler ui, String desc, String statusText, Vector excluded, Vector items)
    {
        Menu gw;
        if(null != (gw = (GridWindow)ui.getChildById(6)))
        {
            // Grid 6 is emptied before the refill; desc is passed in the title position,
            // statusText in the desc position, and no best items are given.
            gw.reset();
        }
        updateMissionUI(ui, desc, statusText, excluded, items, null);
    }


	private static final void updateMissionUI(UiHandler dialog, String title, String text, Vector options, Vector optionData, GameItem[] rewards) {
		try {
			Menu framePanel;
			if ((framePanel = (Menu) dialog.getChildById(3)) == null) {
				Logger.log((Object) "UIHandler.updateDataToMissionUI() framePanel is null!!!!!!!!!!!!!!!");
				return;
			}
			boolean isActivity = dialog.mode == 15;
			GridWindow menuWindow = (GridWindow) dialog.getChildById(6);
			Label optionTemplate = (Label) dialog.getChildById(8);
			Label titleLabel;
			if ((titleLabel = (Label) dialog.getChildById(1)) != null) {
				titleLabel.setText(title);
			}
			/** 更新头像 */
			GameIcon icon;
			if ((icon = (GameIcon) dialog.getChildById(2)) != null) {
				Entity entity = null;
				PagedList list;
				if ((list = (PagedList) dialog.data) != null) {
					entity = list.getPageRenderer();
				}
				if (entity != null) {
					GameSprite sprite = entity.getSprite();
					icon.setContent(GameSprite.copySprite(sprite, true));
				}
				if (isActivity) {// 活动界面：显示引导图片
					int offsetX = 0;
					// Centres the guide image over the icon, shifted left by 10 and clamped at 0.
					// For example, an image width of 200 and a view width of 120 give (80)/2-10 =
					// 30. With no image the offset stays 0.
					if (SpriteGuide.guideImage != null && (offsetX = (SpriteGuide.guideImage.getWidth() - icon.getViewWidth()) / 2 - 10) < 0) {
						offsetX = 0;
					}

					icon.setContentAndVisible(GameSprite.createFromImage(SpriteGuide.guideImage), true);
					icon.setOffset(offsetX, 0);
					icon.setFocused(false);
				}
			}
			/** 更新标题 */
			GWidget titlePanel = (Menu) dialog.getChildById(4);
			ScrollableTextArea area;
			if ((area = (ScrollableTextArea) dialog.getChildById(5)) != null) {
				int extraHeight;
				// With no rewards and at most two options, the text area takes the menu space the
				// options leave unused. For example, a menu max height of 60 with two options of
				// line height 20 adds 20.
				if ((rewards == null || rewards.length <= 0) && options.size() <= 2 && optionTemplate != null && menuWindow != null
						&& (extraHeight = menuWindow.getMaxHeight() - options.size() * optionTemplate.getViewHeight()) > 0) {
					area.setMaxHeight(area.getMaxHeight() + extraHeight);
					area.setViewHeight(area.getMaxHeight());
				}
				area.setText(text);
			}
			// 没有描述文字时隐藏信息区
			if (Logger.isEmpty(text)) {
				area.setMaxHeight(0);
				area.setViewHeight(0);
				framePanel.setChildVisible(area, false);
			}
			// 更新物品信息（任务奖励） 如果有奖励则显示奖励否则删除任务奖励窗口
			GridWindow rewardWindow = (GridWindow) dialog.getChildById(7);
			if (rewards != null && rewards.length > 0) {
				for (int index = 0; index < rewardWindow.getChildCount(); ++index) {
					Label slot;
					if ((slot = (Label) rewardWindow.getChild(index)) != null
							&& slot.getEvent() == 9) {
						// Only slots with identity 9 are touched; slots past the end of rewards
						// are blanked.
						if (index >= rewards.length) {
							// Only an item icon keeps a stack count.
							if (slot instanceof GIcon) {
								((GIcon) slot).setStackCount(0);
							}
							slot.setText("");
						} else {
							GameItem item;
							if ((item = rewards[index]) != null) {
								slot.setText(item.describeLine());
								slot.setUserData(item);
							}
						}
					}
				}

				rewardWindow.setFocusIndex(0);
			} else {
				// Collapsing to zero height keeps this window out of the height sum below.
				rewardWindow.setMaxHeight(0);
				rewardWindow.setViewHeight(0);
				framePanel.setChildVisible(rewardWindow, false);
			}
			/** 计算选项窗口的可用高度 */
			int usedHeight = 0;
			if (titlePanel != null) {
				Logger.log((Object) ("===减去标题高==titlePanel.getMaxH()===" + titlePanel.getMaxHeight()));
				usedHeight += titlePanel.getMaxHeight();
			}

			if (area != null) {
				Logger.log((Object) ("===减去信息高(可变)==area.getH()===" + area.getViewHeight()));
				usedHeight += area.getViewHeight();
			}

			if (rewardWindow != null) {
				Logger.log((Object) ("===减去奖励高==choiceItemWindow.getH()===" + rewardWindow.getMaxHeight()));
				usedHeight += rewardWindow.getMaxHeight();
			}

			// With more than two options, the menu gets the screen height left after the title,
			// text and rewards, minus 30. For example, 320 - 200 - 30 = 90.
			if (options.size() > 2 && optionTemplate != null && menuWindow != null) {
				menuWindow.setMaxHeight(GameCanvas.screenHeight - usedHeight - 30);
				Logger.log((Object) ("===此时选项windows的最大高==menuWindow.getMaxH()===" + menuWindow
						.getMaxHeight()));
			}
			for (int index = 0; index < options.size(); ++index) {
				Object[] option;
				if ((option = (Object[]) options.elementAt(index)) != null) {
					Label optionLabel = (Label) optionTemplate.copy();
					String optionText = (String) option[0];
					int count;
					// In activity mode a positive option[1] is shown as a count in brackets;
					// otherwise it is applied as an attribute byte with 1024.
					if (isActivity && option.length > 1 && (count = (Integer) option[1]) > 0) {
						optionText = optionText + "(" + count + ")";
					}
					optionLabel.setText(optionText);
					if (option.length > 1 && !isActivity) {
						optionLabel.setIcon1(((Integer) option[1]).byteValue(), 1024);
					}

					Object value = null;
					// A non-empty optionData is read by the same index as options, so it must have
					// at least as many elements.
					if (optionData != null && optionData.size() > 0) {
						value = optionData.elementAt(index);
					}

					optionLabel.setUserData(value);
					menuWindow.addChild(optionLabel);
				}
			}

			menuWindow.setFocusIndex(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 装满UI数据 */
	public static UiHandler create(int id) {
		UiHandler dialog = new UiHandler(true);
		dialog.mode = (short) (dialog.state = id);
		// The container is null when loading fails.
		dialog.container = loadUiFromXml(dialog, id);
		return dialog;
	}

	private static final Menu loadUiFromXml(UiHandler dialog, int id) {
		try {
			// The cache holds at most ten layouts and is emptied all at once when it reaches ten,
			// so the next load always reads from the source again.
			if (cache.size() >= 10) {
				cache.clear();
			}
			Integer key = new Integer(id);
			byte[] uiData;
			if ((uiData = (byte[]) cache.get(key)) == null) {//判断此UI在不在缓存区
				uiData = ResourceHandler.getUIData(id);//通过id号获取该id号对应的ui数据
				byte[] fileData = null;
				InputStream input;
				// A file under /ui/<id>.ui, if present, replaces the data from ResourceHandler,
				// and whichever one wins is what gets cached.
				if ((input = TextFormat.openStream("/ui/" + id + ".ui")) != null) {
					fileData = TextFormat.readBytes(input);
				}
				if (fileData != null) {
					uiData = fileData;
				}

				cache.put(key, uiData);
			}
			// 用UI数据创建数据输入流
			ByteArrayInputStream byteInput = new ByteArrayInputStream(uiData);
			DataInputStream dataInput = new DataInputStream(byteInput);
			dialog.children = WidgetParser.readWidgets(dialog, dataInput);//这里进行ui控件创建
			GWidget root;

			// A root that is not a Menu is only logged here; the cast below then throws, and the
			// catch returns null, so the caller ends up with a null container.
			if (!((root = WidgetParser.readUI(dialog, dataInput)) instanceof Menu)) {
				Logger.error((Object) "loadUIFromXML() gwidget is not the Container!!!!!!!!!!!!!!!");
			}
			return (Menu) root;
		} catch (Exception e) {
			Logger.error((Object) ("loadUIFromXML() ERROR: " + e));
			e.printStackTrace();
			return null;
		}
	}

	/** 将UI居中*/
	public final void centerRootPanel() {
		if (this.container == null) {
			return;
		} else {
			// Layout and pack run first so that the view size read below is current.
			this.container.doLayout();
			this.container.pack();
			GWidget root = this.container;
			int width = root.getViewWidth();
			int height = root.getViewHeight();
			int x = 0;
			int y = 0;
			// An axis stays at 0 when the UI is as large as the screen or larger. For example, a
			// screen width of 240 and a UI width of 200 give x = 20.
			if (GameCanvas.screenWidth > width) {
				x = (GameCanvas.screenWidth - width) / 2;
			}

			if (GameCanvas.screenHeight > height) {
				y = (GameCanvas.screenHeight - height) / 2;
			}

			root.setPosition(x, y);
		}
	}

	private static void refreshPauseFlag() {
		Config.logicEnabled = true;

		// Game logic stays enabled unless some stacked dialog reports getRootHeight() == 1; the
		// first such dialog is enough to disable it.
		for (int index = 0; index < pending.size(); ++index) {
			UiHandler dialog;
			if ((dialog = (UiHandler) pending.elementAt(index)) != null && dialog.getRootHeight() == 1) {
				Config.logicEnabled = false;
				return;
			}
		}

	}

	/** 推送UI，压栈 并更新游戏状态 */
	public static void push(UiHandler dialog) {
		if (dialog == null) {
			return;
		}
		pending.addElement(dialog);
		refreshPauseFlag();
	}

	/** Puts a window at the bottom of the stack, under the windows open over it. */
	public static void pushUnder(UiHandler dialog) {
		if (dialog == null) {
			return;
		}
		pending.removeElement(dialog);
		pending.insertElementAt(dialog, 0);
		refreshPauseFlag();
	}

	/** 从栈中移除UI，栈空时清理缓存 */
	public static void pop(UiHandler dialog){
		if (dialog == null) {
			return;
		}
		// Removes only the first occurrence. An empty stack also clears the UI cache and
		// re-enables logic before the flag is recomputed.
		pending.removeElement(dialog);
		if (pending.isEmpty()) {
			Logger.log((Object) "clear UI HashMap!!!!!!!!");
			Config.clearUiCache();
			Config.logicEnabled = true;
		}
		refreshPauseFlag();
	}

	/** 通过窗口栈返回最外层的窗口 */
	public static UiHandler peek() {
		// The last element is the top of the stack.
		return pending.isEmpty() ? null : (UiHandler)pending.lastElement();
	}
	/** 通过id查看某个窗口是否在窗口栈中*/
	public static UiHandler findById(int id) {
		// A mode of -1 matches any mode.
		return findByIdAndState(id, -1);
	}
	/** 通过id和模式查找窗口，模式为-1时不比较 */
	public static UiHandler findByIdAndState(int id, int expectedMode) {
		if (pending.isEmpty()) {
			return null;
		} else {
			// Searches from the bottom up, so the oldest matching dialog is returned, not the top
			// one.
			for (int index = 0; index < pending.size(); ++index) {
				UiHandler dialog;
				if ((dialog = (UiHandler) pending.elementAt(index)) != null) {
					if (dialog.state == id) {
						if (expectedMode != -1) {
							if (expectedMode != dialog.mode) {
								continue;
							}
						}

						return dialog;
					}
				}
			}

			return null;
		}
	}

	public static void onMessageDialog(int code, int value) {
		UiHandler dialog;
		if ((dialog = findByIdAndState(44, -1)) != null) {
			dialog.notifyHandler(111);
		}
	}

	/** 检查游戏中是否还有继续打开的窗口 */
	public static boolean hasOpenScreen() {
		if (peek() != null) {
			return true;
		}
		return false;
	}

	public static void removeById(int id) {
		removeByIdAndState(id, -1);
	}

	/**通过id和状态移除对应的界面(弹出栈) */
	public static void removeByIdAndState(int id, int expectedMode) {
		if (pending.isEmpty()) {
			return;
		}
		/** 从栈顶开始看有无满足条件的状态 */
		for (int index = pending.size() - 1; index >= 0; --index) {
			UiHandler dialog;
			if ((dialog = (UiHandler) pending.elementAt(index)) != null) {
				if (dialog.state == id) {
					if (expectedMode != -1) {
						if (expectedMode != dialog.mode) {
							continue;
						}
					}

					pop(dialog);
				}
			}
		}

	}

	public static void popTop() {
		if (pending.isEmpty()) {
			return;
		}
		pop((UiHandler) pending.lastElement());
	}

	/**
	 * Closes every open window except the world HUD, top first, so the HUD stays under the map.
	 */
	public static void closeMenus() {
		for (int index = pending.size() - 1; index >= 0; --index) {
			UiHandler dialog = (UiHandler) pending.elementAt(index);
			if (dialog != WorldHud.mainDialog) {
				pop(dialog);
			}
		}
	}

	/**
	 * Puts the dialog on top of the stack, taking it out of the place it had first, so it is
	 * drawn last and gets the input.
	 */
	public static void bringToFront(UiHandler dialog) {
		if (dialog == null) {
			return;
		}
		pending.removeElement(dialog);
		push(dialog);
	}

	/**
	 * Closes every open window that shows a country, that is whose paged list holds one, top
	 * first. Used when the player leaves the country.
	 */
	public static void closeCountryWindows() {
		for (int index = pending.size() - 1; index >= 0; --index) {
			UiHandler dialog = (UiHandler) pending.elementAt(index);
			PagedList list;
			if (dialog != null && (list = dialog.getPagedList()) != null && list.getPageSorter() != null) {
				pop(dialog);
			}
		}
	}

	/**
	 * Refreshes every stacked handler's root window, as cycle() does for the top one when it is
	 * dirty, and recomputes whether game logic runs. The stages call it when they are entered, so
	 * the handlers that stay open show the state of the new stage.
	 */
	public static void refreshAll() {
		for (int index = 0; index < pending.size(); ++index) {
			UiHandler dialog;
			if ((dialog = (UiHandler) pending.elementAt(index)) != null && dialog.container != null) {
				dialog.container.refresh();
			}
		}
		refreshPauseFlag();
	}

	public static void clearAll() {
		// Always takes the top element, so dialogs close in reverse order of opening.
		while(!pending.isEmpty()) {
			UiHandler dialog = (UiHandler)pending.lastElement();
			if (dialog != null) {
				switch (dialog.state) {
				case 2:
				case 3:
				case 54:
				case 67:
					dialog.notifyHandler(14);//关闭对话框
					break;

				case 14:
				case 15:
				case 21:
					dialog.setFlag(true, 2);//关闭主菜单
					break;
				default:
					break;
				}
			}
			pop(dialog);
		}
	}
	public final void paint(Graphics graphics) {
		if (this.container == null) {
			return;
		} else if (!this.container.isVisible()) {
			return;
		} else {
			this.container.render();
			// The overlay is drawn after the container, and only when flag 64 is set.
			if (this.hasFlag(64) && this.overlay != null) {
				this.overlay.paint(graphics);//ui界面存在时绘制
			}

		}
	}
	/**
	 * Walks up the parent chain and stops at the first widget that is not dirty. Each GridWindow
	 * ancestor focuses the child it was reached from.
	 */
	public static final void dispatchWidgetEvent(GWidget wig) {
		if (wig == null) {
			return;
		} else if (!wig.isDirty()) {
			return;
		} else {
			Menu parentMenu;
			if ((parentMenu = wig.getParent()) == null) {
				return;
			}

			if (parentMenu instanceof GridWindow) {
				((GridWindow) parentMenu).setFocusWidget(wig);
			}

			dispatchWidgetEvent(parentMenu);
		}
	}

	// 处理按键
	public final void handleKey(int keyCode) {
		if (this.container == null) {
			return;
		}
		// Code 0 means no new press. Only state 3 repeats a held key; every other state ignores
		// the call.
		if (keyCode == 0) {
			int heldKey;
			if (GameCanvas.isKeyHeld()) {
				switch (this.state) {
				case 3:
					heldKey = GameCanvas.keyState;
					break;
				default:
					heldKey = 0;
					break;
				}
			} else {
				heldKey = 0;
			}
			keyCode = heldKey;
			if (heldKey == 0) {
				return;
			}
		}

		boolean consumed;
		// In the listed states, while the dialog is not enabled, key -7 goes to handler code 1 and
		// does not reach the container.
		if (!this.enabled) {
			switch (this.state) {
			case 2:
			case 3:
			case 7:
			case 14:
			case 21:
			case 37:
			case 44:
			case 52:
			case 54:
			case 62:
			case 63:
			case 66:
			case 67:
			case 74:
			case 79:
			case 88:
			case 92:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 101:
			case 103:
			case 104:
			case 106:
			case 117:
			case 130:
			case 151:
			case 205:
			case 213:
			case 214:
			case 215:
			case 216:
			case 217:
				if (keyCode == -7) {
					this.notifyHandler(1);
					consumed = true;
					break;
				}
				consumed = false;
				break;
			default:
				consumed = false;
				break;
			}
		} else {
			consumed = false;
		}
		if (consumed) {
			return;
		}

		Menu target = null;
		switch (keyCode) {
		case -7:
			if (this.layout != null) {
				try {
					this.layout.onEvent(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case -6:
		case 53:
			this.notifyHandler(0);
			break;
		case 35:
		case 42:
		case 48:
		case 49:
		case 51:
		case 55:
		case 57:
			if ((target = this.container.findChild(true, 0)) != null) {
				target.onKey(keyCode);
				this.notifyHandler(0);
			}
			break;
		case 50:
			if ((target = this.container.findChild(false, 256)) != null) {
				target.moveUp();
			}
			break;
		case 52:
			if ((target = this.container.findChild(false, 1024)) != null) {
				target.moveLeft();
			}
			break;
		case 54:
			if ((target = this.container.findChild(false, 2048)) != null) {
				target.moveRight();
			}
			break;
		case 56:
			if ((target = this.container.findChild(false, 512)) != null) {
				target.moveDown();
			}
			break;
		default:
			break;
		}

		// Moving inside a grid pushes the newly focused widget.
		if (target != null && target instanceof GridWindow) {
			this.pushWindow(((GridWindow) target).focused);
		}

		try {
			// The container identity picks the follow-up after the key; unlisted identities return
			// without one.
			switch (this.container.getEvent()) {
			case 500:
			case 509:
			case 512:
			case 513:
			case 514:
			case 515:
				GWidget active;
				if ((active = this.activeWidget) != null) {
					GWidget panel;
					// Acts only when the active widget differs from the focused one and belongs to
					// a panel.
					if (this.focusedWidget != active && (panel = active.getPanel()) != null) {
						switch (panel.getEvent()) {
						case 30:
							this.switchTab(true);
							return;
						case 32:
							// Refreshes the bag first, then resets its focus to the first slot
							// before switching tabs.
							updateMyBag(this, (Player3) this.container.getUserData());
							GridWindow bagWindow = (GridWindow) this.getChildById(34);
							bagWindow.setFocusIndex(0);
							this.switchTab(false);
							return;
						case 34:
							this.switchTab(false);
							return;
						case 240:
							if (this.container.getEvent() == 500 && this.getMenuAt(32) != null) {
								updateEquipStats(this, (Player3) this.container.getUserData(), false);
							}
							break;
						default:
							break;
						}
					}
				}
				break;
			case 502:
				this.handleAction(keyCode, target, false);
				break;
			case 504:
			case 508:
				// Only keys 50 and 56 produce a notification here; any other key returns.
				if (keyCode == 50) {
					this.notifyHandler(4);
					break;
				}
				if (keyCode == 56) {
					this.notifyHandler(5);
				}
				return;
			case 505:
				if (this.activeWidget != null) {
					switch (this.activeWidget.getEvent()) {
					case 3:
						updatePageIndicator(this, 1, true);
						return;
					case 5:
						updatePageIndicator(this, -1, false);
						return;
					case 6:
						updatePageIndicator(this, 1, false);
						return;
					case 8:
						this.notifyHandler(1);
						break;
					default:
						break;
					}
				}
				break;
			case 507:
				this.handleAction(keyCode, target, true);
				break;
			case 511:
				if (keyCode == 52) {
					this.notifyHandler(2);
					break;
				}
				if (keyCode == 54) {
					this.notifyHandler(3);
					break;
				}
				return;
			case 516:
				break;
			case 12709:
				break;
			case 12817:
				break;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the focus in the other tab, then shows info for the widget focused in the chosen tab.
	 */
	private void switchTab(boolean toFirstTab) {
		GridWindow secondTab = (GridWindow) this.getChildById(34);
		GridWindow firstTab = (GridWindow) this.getChildById(30);
		GWidget selected;
		if (toFirstTab) {
			if (secondTab != null) {
				secondTab.setFocusWidget((GWidget) null);
			}

			selected = firstTab.focused;
		} else {
			if (firstTab != null) {
				firstTab.setFocusWidget((GWidget) null);
			}

			selected = secondTab.focused;
		}

		updateItemInfo(this, selected);
	}

	private void handleAction(int keyCode, Menu target, boolean alternate) {
		GWidget active;
		if ((active = this.activeWidget) == null) {
			return;
		} else {
			if (this.focusedWidget == active) {
				return;
			} else {
				GWidget panel;
				if ((panel = active.getPanel()) == null) {
					return;
				} else {
					switch (panel.getEvent()) {
					// Panel 2 opens the detail view; with alternate set it opens the comparison
					// view instead.
					case 2:
						if (alternate) {
							DetailProvider.showCompareDetail(this, this.container.getUserData(),
									active.getEvent(), true);
							return;
						}
						DetailProvider.showDetail(this, this.container.getUserData(), active
								.getEvent(), true);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/*
	 * Each cycle handles input for the handler returned by peek(). Flag bits used here: 1 lets input
	 * through, 2 closes the handler at the end of cycle(), 4 marks a press that began on a scroll bar,
	 * 8 is set on release, 16 lets a release outside the container send key -7, and 32 means the hold
	 * target is already resolved.
	 */

	public static void cycle() {

		UiHandler current = peek();

		if (current == null) {
			return;
		}

		// A handler without a container cannot take input, so it is flagged to close and is popped
		// at the end of this call.
		if (current.container == null) {
			Logger.log((Object) "UIHandler.cycle(): uiFrame is null,close this UI!!!");
			current.setFlag(true, 2);
		} else {
			if (current.container.isDirty()) {
				current.container.refresh();
			}
		}
		if (!current.hasFlag(2) && current.hasFlag(1)) {
			if (current.container != null) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerPressPos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerPressPos);
				if (pointerX != -1 && pointerY != -1) {
					// A new press resets the scroll target, drag totals and hold state so nothing
					// carries over from the previous gesture.
					current.contentRoot = null;
					current.setFlag(false, 4);
					GWidget widgetAt = current.container.getScrollTargetAt(pointerX, pointerY);
					if (widgetAt != null) {
						if (widgetAt instanceof Menu) {
							current.contentRoot = (Menu) widgetAt;
						} else if (widgetAt instanceof ScrollBar) {
							current.contentRoot = ((ScrollBar) widgetAt).getParent();
							current.setFlag(true, 4);
						}
					}
					current.counter = pointerX;
					current.flags = pointerY;
					current.offsetY = 0;
					activeMode = 0;
					current.setFlag(false, 32);
					lastWidget = null;
					// Positions are reset to Integer.MIN_VALUE once read, so each press, drag or
					// release is handled only once.
					GameCanvas.pointerPressPos = Integer.MIN_VALUE;
				}
			}
			if (current.container != null) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerDragPos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerDragPos);
				if (pointerX != -1 && pointerY != -1) {
					int pointerYDiff;
					// The step is the Manhattan distance: moving from (100,50) to (103,46) adds 3
					// + 4 = 7.
					int abs = Math.abs(pointerYDiff = pointerY - current.flags) + Math.abs(pointerX - current.counter);
					if (current.contentRoot != null) {
						current.offsetY += abs;
					}
					// Once the drag reaches 30 pixels the press no longer counts as held, so the
					// hold handling below stops.
					if ((activeMode += abs) >= 30) {
						GameCanvas.clearPointerDown();
					}
					current.counter = pointerX;
					current.flags = pointerY;
					if (current.contentRoot != null) {
						ScrollBar scrollBar = current.contentRoot.getScrollBar();
						if (scrollBar != null) {
							// Maps finger movement onto the scroll range. With a bar 130 high and
							// a range of 300, a 10 pixel drag scrolls 10 * 300 / 100 = 30. The n5
							// > 0 check keeps a bar 30 or less in height from dividing by zero,
							// leaving the raw delta.
							int n5 = scrollBar.getViewHeight() - 30;
							if (n5 > 0) {
								pointerYDiff = pointerYDiff * scrollBar.start / n5;
							}
						}
						// A drag that began on the scroll bar moves the content the other way from
						// a drag on the content.
						if (current.hasFlag(4)) {
							pointerYDiff = -pointerYDiff;
						}
						current.contentRoot.scrollBy(0, pointerYDiff);
					}
					GameCanvas.pointerDragPos = Integer.MIN_VALUE;
				}
			}
			if (current.container != null) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
				if (pointerX != -1 && pointerY != -1) {
					Config.showTouchEffect(pointerX, pointerY, 1);
					current.setFlag(true, 8);
					GWidget widgetAtPoint = current.container.getWidgetAt(pointerX, pointerY);
					// In states 64, 3 (only with extendedHitTest) and 37, a hit on one widget id
					// gives way to a given child when the point also falls inside that child.
					if (current.state == 64) {
						if (widgetAtPoint != null && widgetAtPoint.getId() == 8) {
							GWidget childById = current.getChildById(4);
							if (childById != null && Logger.inRect(childById.getOffsetX(),
									childById.getOffsetY(), childById.getViewWidth(), childById.getViewHeight(),
									pointerX, pointerY)) {
								widgetAtPoint = childById;
							}
						}
					}
					if (Config.extendedHitTest) {
						if (current.state == 3) {
							if (widgetAtPoint != null
									&& widgetAtPoint.getId() == 3303) {
								GWidget childById = current.getChildById(11037);
								if (childById != null) {
									if (Logger.inRect(childById.getOffsetX(),
											childById.getOffsetY(), childById.getViewWidth(),
											childById.getViewHeight(), pointerX, pointerY)) {
										widgetAtPoint = childById;
									}
								}
							}
						}
					}
					if (current.state == 37) {
						if (widgetAtPoint != null
								&& widgetAtPoint.getId() == 11902) {
							GWidget childById = current.getChildById(11912);
							if (childById != null) {
								if (Logger.inRect(childById.getOffsetX(),
										childById.getOffsetY(), childById.getViewWidth(),
										childById.getViewHeight(), pointerX, pointerY)) {
									widgetAtPoint = childById;
								}
							}
						}
					}
					// Called with null too when nothing was hit.
					current.pushWindow(widgetAtPoint);
					if (widgetAtPoint == null) {
						// Nothing hit here: let the overlay UI try the same point
						GWidget overlayWidget = null;
						if (current.overlay != null) {
							Menu overlayContainer = current.overlay.container;
							if (overlayContainer != null) {
								GWidget widget = overlayContainer.getWidgetAt(pointerX, pointerY);
								if (widget != null) {
									current.overlay.pushWindow(widget);
									current.overlay.notifyHandler(0);
									overlayWidget = widget;
								}
							}
						}
						if (overlayWidget == null) {
							if (current == WorldHud.mainDialog) {
								WorldHud.touchMap(pointerX, pointerY);
							}
							// Only a short release counts as a tap outside. Root height 1 is left
							// open.
							if (current.offsetY < 30 && current.hasFlag(16)) {
								boolean pointInRect = Logger.inRect(
										current.container.getOffsetX(),
										current.container.getOffsetY(),
										current.container.getViewWidth(),
										current.container.getViewHeight(), pointerX,
										pointerY);
								if (!pointInRect && current.getRootHeight() != 1)
									current.handleKey(-7);
							}
						}
					} else {
						if (!(widgetAtPoint instanceof ScrollBar)) {
							// A release after 30 or more pixels of scroll drag is a scroll, not a
							// tap. Widget 998 sends key -7 and any other widget sends key 53.
							if (current.offsetY < 30) {
								dispatchWidgetEvent(widgetAtPoint);
								if (widgetAtPoint.getId() == 998) {
									current.handleKey(-7);
								} else {
									current.handleKey(53);
								}
							}
						} else if (current.offsetY <= 10) {
							ScrollBar scrollBar2 = (ScrollBar) widgetAtPoint;
							Menu contentRoot = scrollBar2.getParent();
							if (contentRoot != null) {
								if (scrollBar2.hitTest(pointerX, pointerY)) {
									contentRoot.scrollUp();
								} else {
									contentRoot.scrollDown();
								}
							}
						}
					}
				}
			}
			if (GameCanvas.isPointerHeld()) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerDownPos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerDownPos);
				if (pointerX != -1 && pointerY != -1) {
					// Hit-testing for a hold happens once per press. The event is then sent again
					// on every cycle while the pointer stays down.
					if (!current.hasFlag(32)) {
						lastWidget = current.container.getHoldWidgetAt(pointerX, pointerY);
						current.setFlag(true, 32);
					}
					if (lastWidget != null) {
						current.pushWindow(lastWidget);
						dispatchWidgetEvent(lastWidget);
						current.notifyHandler(0);
					}
				}
			}
			current.handleKey(GameCanvas.lastKeyCode);
			// Cleared so the same key is not handled again on the next cycle.
			GameCanvas.lastKeyCode = 0;
			// Pointer state is reset as a whole only after a release has been seen.
			if (GameCanvas.pointerReleasePos != Integer.MIN_VALUE) {
				GameCanvas.resetPointers();
			}
		}
		if (current.hasFlag(2)) {
			pop(current);
		}
	}	

	public static void paintAll(Graphics graphics) {
		int size = pending.size();
		for (int i = 0; i < size; ++i) {
			UiHandler element;
			if ((element = (UiHandler) pending.elementAt(i)) != null) {
				int j = i + 1;
				boolean b = true;
				// A later full-screen or modal UI hides this one
				while (j < size) {
					final UiHandler uiHandler = (UiHandler) pending.elementAt(j);
					final int rootHeight = uiHandler.getRootHeight();
					if (rootHeight == 1 || rootHeight == 3) {
						b = false;
						break;
					}
					++j;
				}
				if (b) {
					// The background is drawn only under the bottom handler, and only when its
					// root height is 1.
					if (i == 0 && element.getRootHeight() == 1) {
						Config.fillBackground(graphics);
					}
					element.paint(graphics);
				}
			}
		}
	}

	public static void updatePlayerInfo(final UiHandler uiHandler) {
		if (uiHandler == null) {
			return;
		}
		try {
			Label label2 = null;
			if ((label2 = (Label) uiHandler.getChildById(1)) != null) {
				label2.setText(GameWorld.loginUser);
			}
			if ((label2 = (Label) uiHandler.getChildById(3)) != null) {
				String loginPassword = null;
				// Only a non-empty password is masked. An empty or absent one is passed through as
				// is.
				if (!Logger.isEmpty(loginPassword = GameWorld.loginPassword)) {
					loginPassword = "******";
				}
				label2.setText(loginPassword);
			}
			if ((label2 = (Label) uiHandler.getChildById(2)) != null) {
				// Labels with a check icon show the setting as a check state. Others show a tick
				// character or nothing.
				if (label2.getCheckIcon() != null) {
					label2.markFocusable(GameWorld.autoRefresh);
				} else {
					label2.setText(GameWorld.autoRefresh ? "\u221a" : "");
				}
			}
			if ((label2 = (Label) uiHandler.getChildById(6)) != null) {
				label2.setText(ServerInfo.getName());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void updatePlayerListUI(final UiHandler uiHandler) {
		if (uiHandler == null) {
			return;
		}
		try {
			GWidget childById = null;
			if ((childById = uiHandler.getChildById(2)) != null) {
				// Widget 2 can take focus only when there are at least two players.
				if (GameCanvas.countPagePlayers() < 2) {
					childById.setFocusable(false);
				} else {
					childById.setFocusable(true);
				}
			}
			final GridWindow gridWindow;
			if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
				return;
			}
			if (gridWindow.focused == null) {
				gridWindow.setFocusIndex(0);
			}
			// Holds anchor points for four slots. A grid with more items throws here and lands in
			// the catch below.
			final int[][] array = new int[4][2];
			for (int i = 0; i < gridWindow.getChildCount(); ++i) {
				final GameIcon gameIcon;
				if ((gameIcon = (GameIcon) gridWindow.getChild(i)) != null) {
					array[i][0] = gameIcon.getAnchorX();
					array[i][1] = gameIcon.getAnchorY();
					Entity pagePlayer = null;
					if ((pagePlayer = GameCanvas.getPagePlayer(i)) == null) {
						// Empty slots show the placeholder image from /common/300.png.
						gameIcon.setContent((GameSprite) null);					
						gameIcon.setContent(GameSprite.createFromImage(TextFormat.loadImage("/common/300.png")));
					} else {
						gameIcon.setContent(pagePlayer.getAvatar(false));
						gameIcon.setVisible2(true);
					}
				}
			}
			gridWindow.setUserData(array);
			updateCharacterPanel(uiHandler,
					GameCanvas.getPagePlayer(gridWindow.focusIndex));
		} catch (Exception ex) {
			Logger.log((Object) "UIHandler.updateDataToPlayerListUI() ERROR:");
			ex.printStackTrace();
		}
	}

	public static final void updateCharacterPanel(final UiHandler uiHandler,
			final Player2 player) {
		try {
			ScrollableTextArea scrollableTextArea;
			if ((scrollableTextArea = (ScrollableTextArea) uiHandler
					.getChildById(5)) == null) {
				return;
			}
			// With no player the text is cleared and label 4 keeps its current text.
			if (player == null) {
				scrollableTextArea.setText("");
				return;
			}
			scrollableTextArea.setText(Player2.describePlayer(player));
			Label label2;
			if ((label2 = (Label) uiHandler.getChildById(4)) == null) {
				return;
			}
			// Flag bit 4 (deletion pending) switches label 4 between its two action texts.
			if (player.hasFlagBit(4)) {
				label2.setText("Khôi phục");
				return;
			}
			label2.setText("Xóa nhân vật");			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void bindCharacter(final UiHandler uiHandler,
			final Player2 player) {
		if (uiHandler == null) {
			return;
		}
		if (player == null) {
			return;
		}
		try {
			uiHandler.container.setUserData(player);
			GridWindow gridWindow;
			if ((gridWindow = (GridWindow) uiHandler.getChildById(2)) != null) {				
				gridWindow.setFocusIndex(player.getGender());				
			}
			if ((gridWindow = (GridWindow) uiHandler.getChildById(3)) != null) {				
				gridWindow.setFocusIndex(player.getRace());
			}
			final Entity entity = player;
			if ((gridWindow = (GridWindow) uiHandler.getChildById(4)) != null) {
				final byte category = entity.getRace();
				for (int q = 0; q < gridWindow.getChildCount(); ++q) {
					final Label label = (Label) gridWindow.getChild(q);
					// Each row is named from the entity's race and row index. The row matching
					// the current profession is selected.
					final byte q2 = ItemUtil.jobFor(category, q);
					label.setText(ItemUtil.getJobName(q2));
					if (q2 == entity.getJob()) {
						gridWindow.focusWidget(label);
					}
				}
			}
			if ((gridWindow = (GridWindow) uiHandler.getChildById(5)) != null) {				
				gridWindow.setFocusIndex(player.getRole());				
			}
			ScrollableTextArea scrollableTextArea;
			if ((scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(7)) != null) {
				scrollableTextArea.setText(ItemUtil.professionInfo(player.getJob()));
			}
			// Runs before the portrait is copied below.
			player.packFlags();
			player.refresh();
			GameIcon gameIcon;
			if ((gameIcon = (GameIcon) uiHandler.getChildById(1)) != null) {
				gameIcon.setContent(GameSprite.copySprite(player.getSprite(), true));
			}
			if ((gridWindow = (GridWindow) uiHandler.getChildById(8)) != null
					&& gridWindow.focused == null) {
				gridWindow.setFocusIndex(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static final void updateMessageUI(final UiHandler uiHandler,
			final String label, final boolean b) {
		if (uiHandler == null) {
			return;
		}
		try {
			if (b) {
				ScrollableTextArea scrollableTextArea;
				if ((scrollableTextArea = (ScrollableTextArea) uiHandler
						.getChildById(1)) != null) {
					scrollableTextArea.setText(Strings.getDefaultText());
				}
				GameIcon gameIcon;
				if ((gameIcon = (GameIcon) uiHandler.getChildById(2)) != null) {
					gameIcon.setContent(GameSprite.createLastIconSprite());
				}
			}
			Label label2;
			if ((label2 = (Label) uiHandler.getChildById(3)) != null) {
				label2.setText(label);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void updateItemInfo(final UiHandler uiHandler, final Object o,
			final Object value, final boolean b) {
		if (uiHandler == null || o == null || value == null) {
			return;
		}
		try {
			final Menu menu;
			(menu = (Menu) uiHandler.getChildById(501)).setScrollOffset(0);
			GridWindow gridWindow;
			if ((gridWindow = (GridWindow) uiHandler.getChildById(4)) != null) {
				gridWindow.setUserData(value);
			}
			final GWidget childById = uiHandler.getChildById(7);
			int i = 0;
			if (childById != null) {
				i = childById.getPrefHeight();
			}
			// Child 7 is taken out and put back at the top only when b is set.
			menu.removeChild(childById, false);
			if (b) {
				menu.insertChild(childById, 0);
			} else {
				menu.removeChild(childById, false);
			}
			final GWidget childById2 = uiHandler.getChildById(998);
			// Child 998 is taken out here and added again last, after centering, so it ends up at
			// the top edge of the menu.
			menu.removeChild(childById2, false);
			GameItem gameItem = null;
			if (value instanceof GameItem) {
				gameItem = (GameItem) value;
			}
			Player3 player = null;
			if (o instanceof Player3) {
				player = (Player3) o;
			}

			ScrollableTextArea scrollableTextArea;
			if ((scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(2)) != null) {
				if (gridWindow != null && gridWindow.layoutInfo[0] == 2) {
					if (b) {
						scrollableTextArea.setViewHeight(scrollableTextArea.getPrefHeight());
					} else {
						// Without child 7 the text area takes over its height: a preferred height
						// of 80 plus a child height of 24 gives 104.
						scrollableTextArea.setViewHeight(scrollableTextArea.getPrefHeight() + i);						
					}
				}
				scrollableTextArea.setTextWidth(scrollableTextArea.getInnerWidth());				
				String s = null;
				if (!b) {
					String s2 = gameItem.getDisplayName(true);
					// The item at position 17 (the VIP card) shows only its name, without level and
					// price.
					if (gameItem.subType != 17) {
						s2 = new StringBuffer().append(s2).append(Strings.get(64))
								.append(gameItem.level).append("  ")
								.append(RichText.encodeIconTag(2, 2))
								.append(gameItem.getPrice()).toString();
					}
					s = new StringBuffer().append(s2).append("\n")
							.append(gameItem.getDescriptionAt(player,
									scrollableTextArea.getViewWidth() - 14))
							.toString();
				} else if (player.bag != null) {
					// s stays null when the player has no bag.
					s = GameItem.compareItems(gameItem, PlayerBag.findItemByType(player.bag, gameItem.type), (byte) 0);
					GameIcon gameIcon;
					if ((gameIcon = 
							(GameIcon) uiHandler.getChildById(9)) != null) {
						gameIcon.setContent(Player3.createItemSprite(player, gameItem));
					}
				}

				scrollableTextArea.setText(s);
				scrollableTextArea.layoutText();
			}
			uiHandler.centerRootPanel();
			if (childById2 != null) {
				menu.addChild(childById2);
				// Right-aligned in the menu. When a scroll bar is shown it is moved left by the
				// bar's width.
				int g = menu.getViewWidth() - childById2.getViewWidth();
				if (!b && scrollableTextArea != null && scrollableTextArea.scrollable
						&& scrollableTextArea.getScrollBar() != null) {
					g -= scrollableTextArea.getScrollBar().getViewWidth();
				}
				childById2.setPosition(g, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	public static void openSettingsUI(final byte b) {
		final UiHandler createUIMenu = create(43);
		final MailMessage mailMessage = new MailMessage();
		PacketBuffer packet;
		// The five counters are read only when the session is valid and a packet is waiting.
		// Otherwise they keep the values MailMessage starts with.
		MsgHandler.sendAndWait(MsgHandler.createMailCount());
		if (MsgHandler.isValid(MsgHandler.getCurrent()) && (packet = MsgHandler.next()) != null) {
			mailMessage.counters[0] = Logger.toUnsigned(packet.readByte());
			mailMessage.counters[1] = Logger.toUnsigned(packet.readByte());
			mailMessage.counters[2] = Logger.toUnsigned(packet.readByte());
			mailMessage.counters[3] = Logger.toUnsigned(packet.readByte());
			mailMessage.counters[4] = Logger.toUnsigned(packet.readByte());
		}
		PagedList.create(createUIMenu).setPageController(mailMessage);
		// Must be set before fillSystemMenu, which adds rows only for mode 0.
		createUIMenu.mode = 0;
		fillSystemMenu(createUIMenu);
		createUIMenu.layout = UIAction.getInstance();
		createUIMenu.centerRootPanel();
		push(createUIMenu);
		GameWorld.applyFlag(GameWorld.currentPlayer, 8192, false);
	}

	public static void fillSystemMenu(final UiHandler uiHandler) {
		try {
			final MailMessage message = uiHandler.getPagedList().getPageController();
			final short mode = uiHandler.mode;
			final Label title;
			if ((title = (Label) uiHandler.getChildById(6)) != null && mode == 0) {
				title.setText("Hệ thống thư");
			}
			final GridWindow gridWindow;
			if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
				return;
			}
			// The grid is cleared first. If a template child is missing, the method returns with
			// the grid left empty and without layout.
			gridWindow.removeAll();
			final Label label;
			if ((label = (Label) uiHandler.getChildById(2)) == null) {
				return;
			}
			final LinePanel linePanel;
			if ((linePanel = (LinePanel) uiHandler.getChildById(3)) == null) {
				return;
			}
			if (mode == 0) {
				addMenuItem(gridWindow, label, 55);
				addMenuEntry(gridWindow, linePanel, -1, 68, "Viết thư", 11271);
				addMenuEntry(gridWindow, linePanel, -1, 56, "Viết thư", 11272);
				addMenuItem(gridWindow, label, 43);
				addMenuEntry(gridWindow, linePanel, message.counters[0], 48, "Xem", 11273);
				addMenuEntry(gridWindow, linePanel, message.counters[1], 46, "Xem", 11274);
				addMenuEntry(gridWindow, linePanel, message.counters[2], 45, "Xem", 11275);
				addMenuEntry(gridWindow, linePanel, message.counters[3], 47, "Xem", 11276);
				addMenuItem(gridWindow, label, 70);
				addMenuEntry(gridWindow, linePanel, -1, 53, "Xem", 11277);
				addMenuEntry(gridWindow, linePanel, message.counters[4], 49, "Xem", 11278);
			}
			gridWindow.pack();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a section header copied from the label template, with text from Strings.
	 */
	private static void addMenuItem(final GridWindow gridWindow, final Label label, final int n) {
		Label label2;
		(label2 = (Label) label.copy()).setText(Strings
				.get(n));
		gridWindow.addChild(label2);
	}

	/**
	 * Adds a row copied from the line panel template. A count i of 0 or less shows no count, so -1
	 * marks rows without one. With s "Xem" and i 3 the text becomes "Xem (3)" with the count
	 * colored. The id n2 marks which row was chosen.
	 */
	private static void addMenuEntry(final GridWindow gridWindow, final LinePanel linePanel, final int i, final int n, String s, final int n2) {
		final LinePanel linePanel2 = (LinePanel) linePanel.copy();
		((Label) linePanel2.getChild(4)).setText(Strings
				.get(n));
		final Label label = (Label) linePanel2.getChild(5);
		if (i > 0) {
			final StringBuffer sb = new StringBuffer();
			s = sb.append(s).append(" ")
					.append(RichText.wrapWithColor(
							new StringBuffer().append("(").append(i).append(")")
									.toString(), 16776960))
					.toString();
		}
		label.setRichText(s);
		linePanel2.setEvent(n2);
		gridWindow.addChild(linePanel2);
	}

	public static void openMailList(final byte b, final int n, final String s,
			final UiHandler uiHandler) {
		final UiHandler createUIMenu = create(44);
		createUIMenu.mode = 0;
		createUIMenu.parent = uiHandler;
		final PagedList pagedList;
		(pagedList = new PagedList(createUIMenu)).setPageController(uiHandler.getPagedList().getPageController());
		pagedList.totalItems = n;
		createUIMenu.layout = UIAction.getInstance();
		createUIMenu.centerRootPanel();
		final Label label;
		if ((label = (Label) createUIMenu.getChildById(1)) != null) {
			label.setText(s);
		}
		final Label sendername = (Label) createUIMenu.getChildById(8);
		final LinePanel linePanel = (LinePanel) createUIMenu.getChildById(10);
		if (sendername != null) {
			sendername.setText("Tiêu đề");
		}
		final GWidget widget = createUIMenu.getChildById(9);
		final GWidget widget2 = createUIMenu.getChildById(15);
		final GWidget sendEmailBtn = createUIMenu.getChildById(16);
		// System boxes disable widgets 9 and 16. Other boxes disable widget 15, plus widget 9 for
		// types 16 and 18, or widget 16 for every other type.
		if (MailMessage.isCollectable(n)) {
			if (widget != null) {
				widget.setFocusable(false);
			}
			if (sendEmailBtn != null) {
				sendEmailBtn.setFocusable(false);
			}
		} else {
			if (widget2 != null) {
				widget2.setFocusable(false);
			}
			if (n == 16 || n == 18) {
				if (widget != null) {
					widget.setFocusable(false);
				}
			} else if (sendEmailBtn != null) {
				sendEmailBtn.setFocusable(false);
			}
		}
		if (linePanel == null) {
			Logger.error((Object) "[ERROR] UIHandler.createMailListUI() libPanel is null???");
			return;
		}
		final GridWindow gridWindow;
		if ((gridWindow = createUIMenu.getMenuAt(2)) == null) {
			Logger.error(
					(Object) "[ERROR] UIHandler.createMailListUI() listWindow is null???");
			return;
		}
		gridWindow.setTemplate(linePanel);
		// One page holds as many mails as the grid has rows.
		pagedList.setPageDisplayNum(gridWindow.getChildCount());
		// An empty box shows a message instead of the list.
		if (pagedList.loadPageData()) {
			push(createUIMenu);
		} else {
			openDialog(s, "Hòm thư không có thư!", true);
		}
	}

	public static void updateMailList(final UiHandler uiHandler,
			final Vector vector) {
		final GridWindow gridWindow;
		if ((gridWindow = uiHandler.getMenuAt(2)) == null) {
			return;
		}
		if (gridWindow.focused == null) {
			gridWindow.setFocusIndex(0);
		}
		MailMessage mailMessage = null;
		LinePanel linePanel = null;
		for (int i = 0; i < gridWindow.getChildCount(); ++i) {
			mailMessage = null;
			// Rows past the end of the vector get null data and empty texts.
			if (!Logger.isOutOfRange(i, vector)) {
				mailMessage = (MailMessage) vector.elementAt(i);
			}
			if ((linePanel = (LinePanel) gridWindow.getChild(i)) != null) {
				linePanel.setUserData(mailMessage);
				final Label label;
				if ((label = (Label) linePanel.getChild(6)) != null) {
					label.setText(
							(mailMessage != null) ? mailMessage.subject : "");
				}
				final Label label2;
				if ((label2 = (Label) linePanel.getChild(7)) != null) {
					label2.setText(
							(mailMessage != null) ? mailMessage.getStatusLabel() : "");
				}
			}
		}
	}

	public static void openMailUI(final String b, final byte c) {
		UiHandler uiHandler = create(54);
		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();
		MailMessage mailMessage;
		(mailMessage = new MailMessage()).sendType = c;
		mailMessage.setSenderName(b);
		PagedList.create(uiHandler).setPageController(mailMessage);
		refreshMailEditView(uiHandler);
		push(uiHandler);
	}

	/*
	 * Builds and refreshes game panels. Each create/show method builds a UiHandler from a numbered
	 * layout, attaches a PagedList holding the model, sets UIAction as its event handler, centres it
	 * and shows it. Refresh methods reread the model into child widgets found by numeric id.
	 */

    /**
     * Copies the mail being edited into the edit panel. Each widget is written only if it is
     * found, so a layout without one of them is tolerated. Any exception is printed and swallowed,
     * which can leave the panel partly updated.
     */
    public static void refreshMailEditView(UiHandler ui) {
        if (ui == null) {
            return;
        }
        try {
            PagedList data;
            if ((data = ui.getPagedList()) == null) {
                return;
            }

            MailMessage mailMessage;
            if ((mailMessage = data.getPageController()) == null) {
                return;
            }

            Label senderLabel;
            if ((senderLabel = (Label) ui.getChildById(5)) != null) {
                senderLabel.setText(mailMessage.getSenderNameOrDefault(true));
            }
            Label giftGoldLabel;
            if ((giftGoldLabel = (Label) ui.getChildById(7)) != null) {
                giftGoldLabel.setText("" + mailMessage.giftGold);
            }
            Label giftSilverLabel;
            if ((giftSilverLabel = (Label) ui.getChildById(8)) != null) {
                giftSilverLabel.setText("" + mailMessage.giftCopper);
            }
            Label feeGoldLabel;
            if ((feeGoldLabel = (Label) ui.getChildById(2)) != null) {
                feeGoldLabel.setText("" + mailMessage.feeGold);
            }
            Label feeSilverLabel;
            if ((feeSilverLabel = (Label) ui.getChildById(3)) != null) {
                feeSilverLabel.setText("" + mailMessage.feeCopper);
            }
            ScrollableTextArea bodyTextArea;
            if ((bodyTextArea = (ScrollableTextArea) ui.getChildById(9)) != null) {
                bodyTextArea.setText(mailMessage.getBodyOrDefault(true));
            }

            // attachment slots
            GridWindow focusList;
            // Only children of list 1 whose event is 11, 16, 17 or 18 count as attachment slots.
            // All other children are skipped without using up an attachment.
            if ((focusList = ui.getMenuAt(1)) != null) {
                // ensure there is a focused widget
                if (focusList.focused == null) {
                    focusList.setFocusIndex(0);
                }

                // Moves forward only when a slot receives an attachment. With 2 attachments and 4
                // slots, the first two slots get items and the last two get null.
                int idx = 0;
                for (int i = 0; i < focusList.getChildCount(); i++) {
                    GWidget widget;
                    if ((widget = focusList.getChild(i)) != null && widget instanceof Menu
                            && (widget.getEvent() == 11 || widget.getEvent() == 16
                            || widget.getEvent() == 17 || widget.getEvent() == 18)) {
                        GameItem item = null;

                        // take the next attached item of the mail
                        if (mailMessage.attachments != null &&
                                idx >= 0 &&
                                idx < mailMessage.attachments.length) {
                            item = mailMessage.attachments[idx];
                            idx++;
                        }
                        // Slots left without an item get null user data, a -1 frame and the
                        // placeholder text, and their send flag is hidden. This clears whatever
                        // the slot showed before.
                        widget.setUserData(item);
                        Menu menu = (Menu) widget;
                        GIcon iconWindow;
                        if ((iconWindow = (GIcon) menu.findChild(12)) != null) {
                            iconWindow.setFrame(item != null ? (int) item.bagIcon : -1, item != null ? (int) item.grade : -1);
                            // A stack count appears only for stacks above 1. A single item passes
                            // 0, the same as an empty slot.
                            iconWindow.setStackCount(item != null && item.slot > 1 ? (int) item.slot : 0);
                        }

                        Label labelWindow;
                        if ((labelWindow = (Label) menu.findChild(13)) != null) {
                            labelWindow.setText(item != null ? item.itemName : "<Th\u00eam \u0111\u1ea1o c\u1ee5>");
                        }

                        GWidget sendFlagLabel;
                        if ((sendFlagLabel = (Label) menu.findChild(14)) != null) {
                            sendFlagLabel.setVisible(item != null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCity(City city) {
        if (city == null) {
            return;
        }
        UiHandler ui;
        // The City is stored as page state before the refresh, which reads its data from this
        // panel.
        PagedList.create(ui = create(63)).setPageState(city);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();
        push(ui);
        updateCityInfo(ui, city, true);
    }

    /**
     * Nothing is built unless the safe lock check passes. The type is kept in mode and chooses
     * which country data is loaded.
     */
    public static void createCountryPanel(UiHandler parentUi, Country country, byte type) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null) {
            return;
        }

        UiHandler ui;
        PagedList.create(ui = create(103)).setPageSorter(country);
        ui.mode = (short) type;
        ui.parent = parentUi;
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        // Loads the data for this type before the first refresh, so the refresh builds its rows
        // from that data.
        if (type == 0) {
            country.initCategories();
        } else if (type == 1) {
            country.loadResourceData();
        }
        refreshCountryStats(ui, true);
        push(ui);
    }

    /**
     * When z is true, the row list is rebuilt from the focused target's tables and the resource
     * labels are then refreshed. When z is false, only the five resource labels are refreshed.
     */
    public static void refreshCountryStats(UiHandler ui, boolean z) {
        if (ui == null) {
            return;
        }

        try {
            short mode = ui.mode;
            Country country;
            if ((country = ui.getPagedList().getPageSorter()) == null) {
                return;
            }
            if (z) {
                GridWindow targetInfoWindow;
                if ((targetInfoWindow = ui.getMenuAt(240)) == null) {
                    return;
                }
                if (mode == 1) {
                    targetInfoWindow.findChild(10301).setVisible(false);
                    targetInfoWindow.findChild(10302).setVisible(false);
                }
                // ensure focus widget exists
                if (targetInfoWindow.focused == null) {
                    targetInfoWindow.setFocusIndex(0);
                }
                Label exchangeLabel = (Label) ui.getChildById(10306);
                // The event of the focused target selects which tables are read. Mode 0 and mode 1
                // read different table pairs.
                int targetId = targetInfoWindow.focused.getEvent();
                String[][] stringTab = null;
                int[][] intTab = null;
                if (mode == 0) {
                    stringTab = country.getStringTable(targetId);
                    intTab = country.getIntTable(targetId);
                } else if (mode == 1) {
                    stringTab = country.getStringTable2(targetId);
                    intTab = country.getIntTable2(targetId);
                    if (exchangeLabel != null) {
                        exchangeLabel.setText("\u0110\u1ed5i");
                    }
                }
                if (stringTab == null) {
                    return;
                }
                if (intTab == null) {
                    return;
                }
                GridWindow dataWindow;
                if ((dataWindow = ui.getMenuAt(10307)) == null) {
                    return;
                }
                dataWindow.removeAll();
                Menu junMenu;
                if ((junMenu = (Menu) ui.getChildById(10308)) == null) {
                    return;
                }

                // Each row copies the template at 10308 and takes its choice values from
                // intTab[i]. intTab needs at least as many rows as stringTab. If it has fewer, the
                // exception is caught below and the list stays partly built.
                for (int i = 0; i < stringTab.length; i++) {
                    Menu newMenu;
                    (newMenu = (Menu) junMenu.copy()).setChoiceValues(intTab[i]);
                    // The chosen row's values are read back as its data (UIAction, 10308).
                    newMenu.setUserData(intTab[i]);
                    Label label1;
                    if ((label1 = (Label) newMenu.findChild(10309)) != null) {
                        label1.setText(stringTab[i][0]);
                    }

                    Label label2;
                    if ((label2 = (Label) newMenu.findChild(10310)) != null) {
                        label2.setText(stringTab[i][1]);
                    }

                    dataWindow.addChild(newMenu);
                }
                if (dataWindow.focused == null) {
                    dataWindow.setFocusIndex(0);
                }
                // Focus is set before finishUpdate, so the rebuilt list opens with a selected row.
                dataWindow.finishUpdate();
            }

            Label goldLabel;
            if ((goldLabel = (Label) ui.getChildById(10311)) != null) {
                goldLabel.setText(Logger.formatNumber(country.gold, 1));
            }
            Label silverLabel;
            if ((silverLabel = (Label) ui.getChildById(10312)) != null) {
                silverLabel.setText(Logger.formatNumber(country.copper, 1));
            }
            Label woodLabel;
            if ((woodLabel = (Label) ui.getChildById(10313)) != null) {
                woodLabel.setText(Logger.formatNumber(country.wood, 1));
            }
            Label stoneLabel;
            if ((stoneLabel = (Label) ui.getChildById(10314)) != null) {
                stoneLabel.setText(Logger.formatNumber(country.stone, 1));
            }
            Label ironLabel;
            if ((ironLabel = (Label) ui.getChildById(10315)) != null) {
                ironLabel.setText(Logger.formatNumber(country.iron, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createCountryAction(Country country, byte type) {
        if (country == null) {
            // A missing country shows an alert instead of opening an empty panel.
            openWarningDialog("\u0110\u1ed1i t\u01b0\u1ee3ng qu\u1ed1c gia kh\u00f4ng t\u1ed3n t\u1ea1i!");
            return;
        }

        UiHandler ui;
        PagedList.create(ui = create(76)).setPageSorter(country);
        ui.mode = (short) type;
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        Label titleLabel = (Label) ui.getChildById(7609);

        // Types 0 and 2 share one title, and type 1 uses another. Each type loads different
        // country data before the refresh.
        if (type == 0) {
            Country.loadCountryData(country, (byte) 3);
            if (titleLabel != null) {
                titleLabel.setText("H\u00f4m nay");
            }
        } else if (type == 2) {
            Country.loadMissions(country);
            if (titleLabel != null) {
                titleLabel.setText("H\u00f4m nay");
            }
        } else if (type == 1) {
            Country.loadMissionInfo(country);
            if (titleLabel != null) {
                titleLabel.setText("Mai");
            }
        }
        updateCountryLists(ui, country);

        push(ui);
    }

    public static void assignServerMember(Country country, UiHandler parentUi, int totalNum, int numPerPage) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null) {
            return;
        }

        // The member selection is cleared before the panel is built, so the "selected" count
        // starts at zero.
        country.resetMissionBoard();

        UiHandler ui = create(98);
        ui.parent = parentUi;
        Menu dataWindow;
        if ((dataWindow = ui.getMenuAt(9805)) == null) {
            return;
        }

        PagedList data;
        (data = PagedList.create(ui)).setPageSorter(country);
        // pageLimit holds numPerPage. updateSelectedCards later shows it as the allowed number of
        // selections.
        data.totalItems = totalNum;
        data.pageLimit = numPerPage;
        data.setFlag(false, 4);
        // One page holds as many members as the window has slots.
        data.setPageDisplayNum(dataWindow.getChildCount());
        // If the page fails to load, an alert is shown and the panel is never shown.
        if (!data.loadPageData()) {
            openWarningDialog("D\u1eef li\u1ec7u server \u1ee7y th\u00e1c th\u00e0nh vi\u00ean l\u1ed7i!");
            return;
        }

        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        push(ui);
    }

    public static void updateSelectedCards(UiHandler ui, Vector serverMemberVector) {
        if (ui == null) {
            return;
        }
        GridWindow memberWindow;
        Country country;
        PagedList data;
        Label selectedLabel;
        try {
            if ((data = ui.getPagedList()) == null) {
                return;
            }
            if ((country = data.getPageSorter()) == null) {
                return;
            }

            if ((memberWindow = ui.getMenuAt(9805)) == null) {
                return;
            }
            if (memberWindow.focused == null) {
                memberWindow.setFocusIndex(0);
            }

            Player3 player;
            Menu serverMemberWindow;
            Label handLabel;
            for (int i = 0; i < memberWindow.getChildCount(); i++) {
                player = null;
                // Slots beyond the end of the vector get a null player and their selection mark is
                // hidden. They are still written, so old members do not stay in them.
                if (!Logger.isOutOfRange(i, serverMemberVector)) {
                    player = (Player3) serverMemberVector.elementAt(i);
                }
                (serverMemberWindow = (Menu) memberWindow.getChild(i)).setUserData(player);
                updateModelInfo(serverMemberWindow, player, -1);
                // selection mark of the member
                if ((handLabel = (Label) serverMemberWindow.findChild(9807)) != null) {
                    handLabel.setVisible(player != null);
                    // The mark is enabled only for players already in the country's member map.
                    handLabel.setEnabledFlag(country.isMember((Player3) player));
                }
            }
            // selected / allowed
            if ((selectedLabel = (Label) ui.getChildById(9801)) != null) {
                // The count is the selected number over pageLimit. For example, 3 of 5 chosen
                // shows "3/5".
                selectedLabel.setText(TextFormat.format("\u0110\u00e3 ch\u1ecdn %U", country.memberMap.size() + "/" + data.pageLimit));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createCountryMission(Country country, UiHandler parentUi, byte type, int numPerPage) {
        if (country == null) {
            return;
        }

        // Type 0 needs the safe lock and calls loadMissionList, and type 1 loads public missions.
        // Any other type is logged and returns before a panel is created. This keeps mode at 0 or
        // 1 for updateExchangeLimits.
        if (type == 0) {
            if (!SafeLock.verifySafeLock()) {
                return;
            }
            country.loadMissionList(numPerPage);
        } else {
            if (type != 1) {
                Logger.debug((Object) ("UIHandler.createCountryMission() \u4f20\u8fdb\u6765\u7684subtype\u4e0d\u5339\u914d,subtype=" + type));
                return;
            }
            country.loadPublicMissions();
        }

        UiHandler ui = create(97);
        ui.parent = parentUi;
        ui.mode = (short) type;
        PagedList data;
        (data = PagedList.create(ui)).setPageSorter(country);
        // The total number of items is taken from country.dailyMissions.
        data.totalItems = country.dailyMissions;
        data.pageLimit = numPerPage;
        updateExchangeLimits(ui);

        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        push(ui);
    }

    /**
     * Rebuilds the mission list. Mode 0 uses template 9710 and shows the OK button, and mode 1
     * uses template 9711 and hides it.
     */
    public static void updateExchangeLimits(UiHandler ui) {
        if (ui == null) {
            return;
        }

        PagedList data;
        Country country;
        Menu missionWindow;
        Menu infoWindow;
        Menu infoTemplate = null;
        GridWindow dataWindow;
        try {
            short type = ui.mode;
            if ((data = ui.getPagedList()) == null) {
                return;
            }
            if ((country = data.getPageSorter()) == null) {
                return;
            }

            if ((missionWindow = (Menu) ui.getChildById(9710)) == null) {
                return;
            }

            if ((infoWindow = (Menu) ui.getChildById(9711)) == null) {
                return;
            }

            Label pointsLabel = (Label) ui.getChildById(9706);
            Label limitLabel = (Label) ui.getChildById(9718);
            GWidget okButton = (Label) ui.getChildById(9709);

            if (type == 0) {
                if (pointsLabel != null) {
                    // Shows dailyMissions over freeBuildPoints. For example, 2 and 10 show "2/10".
                    pointsLabel.setText(TextFormat.format("\u0110i\u1ec3m n.v\u1ee5: %U", country.dailyMissions + "/" + country.freeBuildPoints));
                }
                if (limitLabel != null) {
                    limitLabel.setText(ItemUtil.formatAmount(data.pageLimit));
                }
                if (okButton != null) {
                    okButton.setVisible(true);
                }

                infoTemplate = missionWindow;
            } else if (type == 1) {
                if (pointsLabel != null) {
                    pointsLabel.setText("\u1ee6y th\u00e1c");
                }
                if (limitLabel != null) {
                    limitLabel.setText("\u1ee6y th\u00e1c");
                }
                if (okButton != null) {
                    okButton.setVisible(false);
                }

                infoTemplate = infoWindow;
            }

            if ((dataWindow = ui.getMenuAt(9701)) == null) {
                return;
            }

            // The focused entry's index is read before the list is cleared. After the rebuild it
            // becomes the offset -y0, so the list scrolls back near where it was.
            int y0 = 0;
            // remember the scroll position of the focused entry
            if (dataWindow.getFocused() != null) {
                y0 = dataWindow.getFocused().index;
            }
            dataWindow.removeAll();

            Vector o = country.missionList;
            // A null mission list leaves the window empty, and null entries are skipped without
            // producing a row.
            for (int i = 0; o != null && i < o.size(); i++) {
                GameItem item;
                if ((item = (GameItem) o.elementAt(i)) == null) {
                    continue;
                }

                Menu infoCopy;
                (infoCopy = (Menu) infoTemplate.copy()).setUserData(item);

                Label label1;
                if ((label1 = (Label) infoCopy.findChild(9712)) != null) {
                    label1.setText(item.getOwner().title + "(" + item.kind + ")");
                }

                Label label2;
                if ((label2 = (Label) infoCopy.findChild(9713)) != null) {
                    // A right of -1 shows the fixed text. Any other value is shown as a count.
                    label2.setText((item.right == -1 ? "Kh\u00f4ng gi\u1edbi h\u1ea1n"
                            : TextFormat.format("%U l\u1ea7n", item.right + "")));
                }

                Label label3;
                if ((label3 = (Label) infoCopy.findChild(9717)) != null) {
                    label3.setText(item.describeLimit());
                }

                Label newIcon;
                if ((newIcon = (GIcon) infoCopy.findChild(9715)) != null) {
                    newIcon.setEnabledFlag(item.hasFlag(1));
                }

                dataWindow.addChild(infoCopy);
            }

            dataWindow.finishUpdate();
            // Applies the old focus index to the new children. If that leaves nothing focused, the
            // first entry is focused instead.
            dataWindow.setFocusIndex(dataWindow.focusIndex);
            if (dataWindow.focused == null) {
                dataWindow.setFocusIndex(0);
            }
            dataWindow.setOffset(0, -y0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In mode 0, widgets 7406 and 7407 are hidden when the current player does not belong to the
     * country. Mode 1 also hides 7404 for every player.
     */
    public static void createCountryStatus(Country country, UiHandler parentUi, byte type) {
        if (country == null) {
            return;
        }

        UiHandler ui = create(74);
        ui.mode = (short) type;
        ui.parent = parentUi;
        PagedList.create(ui).setPageSorter(country);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        if (type == 0) {
            if (!country.isMember((Player3) GameWorld.currentPlayer)) {
                GWidget widget;
                if ((widget = ui.getChildById(7406)) != null) {
                    widget.setVisible(false);
                }
                if ((widget = ui.getChildById(7407)) != null) {
                    widget.setVisible(false);
                }
            }
        } else if (type == 1) {
            GWidget widget;
            if ((widget = ui.getChildById(7404)) != null) {
                widget.setVisible(false);
            }
            if ((widget = ui.getChildById(7406)) != null) {
                widget.setVisible(false);
            }
            if ((widget = ui.getChildById(7407)) != null) {
                widget.setVisible(false);
            }
        }

        updateCountryInfo(ui, country, true);
        push(ui);
    }

    /**
     * Type 0 closes all open panels first. Types 1 and 3 need the safe lock, and if the check
     * fails the panel is not shown.
     */
    public static void createMissionPanel(Country country, byte type) {
        if (type == 0) {
            clearAll();
        }

        UiHandler ui = create(79);
        ui.mode = (short) type;
        PagedList data;
        (data = PagedList.create(ui)).setPageSorter(country);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        GridWindow dataWindow = null;
        if (type == 0) {
            City city;
            // The city is stored as page state even when City.load returns null.
            if ((city = City.load(GameWorld.getPlayerLevel())) != null) {
                dataWindow = ui.getMenuAt(7442);
                GWidget widget = ui.getChildById(7449);
                if (dataWindow != null) {
                    dataWindow.setFocusWidget(widget);
                }
            }

            data.setPageState(city);
            updateCountryStatus(ui, country, true);
        } else if (type == 2) {
            // Types 2, 1 and 3 hide every child of 7442 and then show and focus only their own
            // page widget.
            dataWindow = ui.getMenuAt(7442);
            GWidget widget = ui.getChildById(7443);
            if (dataWindow != null) {
                for (int i = 0; i < dataWindow.getChildCount(); i++) {
                    dataWindow.getChild(i).setVisible(false);
                }
                widget.setVisible(true);
                dataWindow.setFocusWidget(widget);
            }

            updateCountryStatus(ui, country, true);
        } else if (type == 1 || type == 3) {
            if (!SafeLock.verifySafeLock()) {
                return;
            }

            dataWindow = ui.getMenuAt(7442);
            GWidget widget = ui.getChildById(7444);
            if (dataWindow != null) {
                for (int i = 0; i < dataWindow.getChildCount(); i++) {
                    dataWindow.getChild(i).setVisible(false);
                }
                widget.setVisible(true);
                dataWindow.setFocusWidget(widget);
            }

            updateCountryStatus(ui, country, true);
            // The panel is skipped only when the load fails and no page items are present. If
            // earlier items exist, the panel is still shown.
            if (!data.loadPageData() && data.getCurrentPageItems() == null) {
                return;
            }
        }

        push(ui);
    }

    /**
     * Shows a service mail with only its subject and body. Errors while filling the panel are
     * logged and printed, and the panel is shown anyway.
     */
    public static void createServiceMailPanel(MailMessage controller) {
        if (controller == null) {
            return;
        }

        UiHandler ui = create(114);
        PagedList data;
        (data = new PagedList(ui)).setPageController(controller);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        UiHandler ui2 = ui;
        MailMessage controller2 = controller;

        if (ui2 != null && controller2 != null) {
            try {
                ScrollableTextArea textArea;
                if ((textArea = (ScrollableTextArea) ui2.getChildById(11401)) != null) {
                    textArea.setText(controller2.subject);
                }

                ScrollableTextArea textArea2;
                if ((textArea2 = (ScrollableTextArea) ui2.getChildById(11402)) != null) {
                    textArea2.setText(controller2.getBody());
                }

            } catch (Exception exception) {
                Logger.error((Object) "UIHandler.updateDataToServiceMailReceUI() ERROR??????");
                exception.printStackTrace();
            }
        }

        push(ui);
    }

    public static void createMailPanel(MailMessage controller) {
        if (controller == null) {
            return;
        }

        // Shows a received mail. Labels, attachments, gold/silver/copper gift and fee ranges, body
        // text and option buttons are all filled before show. An exception stops the filling but
        // the panel is still shown.
        UiHandler ui = create(55);
        PagedList data;
        (data = new PagedList(ui)).setPageController(controller);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        UiHandler ui2 = ui;
        MailMessage controller2 = controller;

        if (ui2 != null) {
            try {
                Label senderLabel;
                if ((senderLabel = (Label) ui2.getChildById(5503)) != null) {
                    senderLabel.setText(controller2.getSenderName());
                }

                GWidget widget;
                // Widget 11298 stays visible only when the mail has flag 32.
                if ((widget = (Label) ui2.getChildById(11298)) != null && !controller2.hasFlag(32)) {
                    widget.setVisible(false);
                }

                Label statusLabel;
                if ((statusLabel = (Label) ui2.getChildById(5509)) != null) {
                    // The first matching flag sets the status text: 1 first, then 64, then 128. If
                    // none is set, the default text is used.
                    if (controller2.hasFlag(1)) {
                        statusLabel.setText("Th\u01b0 \u0111\u00e3 nh\u1eadn");
                    } else if (controller2.hasFlag(64)) {
                        statusLabel.setText("Th\u01b0 tr\u1ea3 l\u1ea1i");
                    } else if (controller2.hasFlag(128)) {
                        statusLabel.setText("Th\u01b0 x\u00e1c nh\u1eadn");
                    } else {
                        statusLabel.setText("Nh\u1eadn th\u01b0");
                    }
                }

                GWidget senderButton;
                // Flag 1 gives the sender button event 11082 instead of its layout event.
                if ((senderButton = (Label) ui2.getChildById(5502)) != null && controller2.hasFlag(1)) {
                    senderButton.setEvent(11082);
                }

                Label recipientLabel;
                if ((recipientLabel = (Label) ui2.getChildById(5510)) != null) {

                    // Flag 1 selects which caption the label for the other party receives.
                    if (controller2.hasFlag(1)) {
                        recipientLabel.setText("Ng\u01b0\u1eddi nh\u1eadn:");
                    } else {
                        recipientLabel.setText("Ng\u01b0\u1eddi g\u1eedi:");
                    }
                }

                // attached items
                GridWindow attachmentWindow;
                if ((attachmentWindow = ui2.getMenuAt(5501)) != null) {
                    // ensure there is a focused widget
                    if (attachmentWindow.focused == null) {
                        attachmentWindow.setFocusIndex(0);
                    }

                    int index = 0;
                    GameItem item;
                    LinePanel itemPanel;
                    GIcon itemIcon;
                    Label itemNameLabel;
                    for (int i = 0; controller2.attachments != null &&
                            i < controller2.attachments.length; i++) {

                        // Null attachments are skipped without using up a panel. The panel index
                        // still advances when getChildAt returns null.
                        if ((item = controller2.attachments[i]) == null) {
                            continue;
                        }
                        if ((itemPanel = (LinePanel) attachmentWindow.getChild(index++)) == null) {
                            continue;
                        }

                        itemPanel.setUserData(item);

                        if ((itemIcon = (GIcon) itemPanel.findChild(5506)) != null) {
                            itemIcon.setFrame(item.bagIcon, item.grade);
                            // The stack count is set only for stacks above 1. Single items keep
                            // whatever count the layout panel already had.
                            if (item.slot > 1) {
                                itemIcon.setStackCount(item.slot);
                            }
                        }

                        if ((itemNameLabel = (Label) itemPanel.findChild(5507)) != null) {
                            itemNameLabel.setText(item.itemName);
                        }
                    }

                    // update gift status
                    updateRangeInfo(new int[]{controller2.giftGold, controller2.giftSilver, controller2.giftCopper},
                            (Menu) ui2.getChildById(5512),
                            true);
                    // update fee status
                    updateRangeInfo(new int[]{controller2.feeGold, controller2.feeSilver, controller2.feeCopper},
                            (Menu) ui2.getChildById(5513),
                            true);

                    ScrollableTextArea textArea;
                    if ((textArea = (ScrollableTextArea) ui2.getChildById(5504)) != null) {
                        textArea.setText(controller2.getBody());
                    }

                    // option buttons, filled from the last one backwards
                    Menu optionsWindow;
                    if ((optionsWindow = ui2.getMenuAt(5511)) != null) {
                        Vector options = new Vector<>();
                        Vector optionValues = new Vector<>();
                        MailMessage.addMenuOptions(controller2, options, optionValues);

                        Label button;
                        String optionText;
                        Integer optionValue;

                        int menuIndex = 0;
                        // Buttons are walked from the last child backwards while options are taken
                        // from the first. With 4 buttons and 2 options, children 3 and 2 get
                        // options 0 and 1, and children 1 and 0 are hidden.
                        for (int i = optionsWindow.getChildCount() - 1; i >= 0; i--) {
                            if ((button = (Label) optionsWindow.getChild(i)) == null) {
                                continue;
                            }

                            // hide buttons without an option
                            if (Logger.isOutOfRange(menuIndex, options)) {
                                button.setVisible(false);
                                continue;
                            }

                            optionText = (String) options.elementAt(menuIndex);
                            optionValue = (Integer) optionValues.elementAt(menuIndex);
                            button.setText(optionText);
                            // The option value is stored as user data on the button, which matches
                            // the option at the same position.
                            button.setUserData(optionValue);
                            menuIndex++;
                        }
                    }
                }

            } catch (Exception exception) {
                Logger.error((Object) "UIHandler.updateDataToMailReceUI() ERROR??????");
                exception.printStackTrace();
            }
        }

        push(ui);

    }

	/*
	 * Static helpers that copy game data into widgets found by numeric id on a UiHandler. A lookup
	 * that returns null is skipped, so one layout can leave out any widget.
	 */

    /**
     * Picks the view from the text of the focused entry in tab window 240, or Strings.get(0) when
     * that window is absent. All three panels are hidden first, and bagPane is always focused
     * last. An exception is printed and leaves the screen partly updated.
     */
    public static void updatePlayerEquipUI(UiHandler uiHandler, Object obj, boolean updateSlots){
        try{
            if(uiHandler==null){
                Logger.log("updateDataToPlayerEquipUI() uiHandler is null!!!!!!!!!");
                return;
            }
            if(obj==null || obj instanceof Player3==false){
                Logger.log("updateDataToPlayerEquipUI() obj Player is null!!!!!!!!!");
                return;
            }
            Player3 player=(Player3)obj;
            PlayerBag equipBag=player.bag;
            if(equipBag==null){
                Logger.log("updateDataToPlayerEquipUI() bag is null!!!!!!!!!");
                return;
            }
            Entity self=GameWorld.currentPlayer;
            if(null==self){
                return;
            }

            UiHandler playerEquipUI=uiHandler;
            Menu frameContainer=uiHandler.container;
            if(frameContainer==null){
                Logger.log("updateDataToPlayerEquipUI() frameContainer is null???");
                return;
            }
            frameContainer.setUserData(player);

            // When pane 39 is absent, pane 39 and its children 41 and 43 are taken from a handler
            // built by create(67) and added to this one. From then on descriptionPane refers to
            // the added widgets.
            LinePanel descriptionPane=(LinePanel)uiHandler.getChildById(39);
            if(descriptionPane==null){
                playerEquipUI=UiHandler.create(67);
                descriptionPane=((LinePanel)playerEquipUI.getChildById(39));
                uiHandler.addChild(descriptionPane);
                uiHandler.addChild(descriptionPane.findChild(41));
                uiHandler.addChild(descriptionPane.findChild(43));
            }

            frameContainer.setPanelVisible(descriptionPane,false);

            GridWindow primaryList=uiHandler.getMenuAt(30);

            frameContainer.setPanelVisible(primaryList, false);

            LinePanel bagPane=(LinePanel)uiHandler.getChildById(42);
            frameContainer.setPanelVisible(bagPane,false);

            String infoLabel=null;
            GridWindow labelWindow=(GridWindow)uiHandler.getChildById(240);
            if(labelWindow!=null){
                // Re-applies the current index before focused is read for its text.
                labelWindow.setFocusIndex(labelWindow.focusIndex);
                infoLabel=((Label)labelWindow.focused).getText();
            }
            if(infoLabel==null){
                infoLabel=Strings.get(0);
            }

            Label itemSortLabel=(Label)uiHandler.getChildById(38);
            Label equipSortLabel=(Label)uiHandler.getChildById(43);
            // Both sort labels are made focusable on every call, and only the branches below turn
            // them off, so no earlier state carries over.
            if(itemSortLabel!=null){
                itemSortLabel.setFocusable(true);
            }
            if(equipSortLabel!=null){
                equipSortLabel.setFocusable(true);
            }

            if(infoLabel.equals(Strings.get(0))){

                frameContainer.focusPanel(primaryList);

                GameIcon avatarSlot=(GameIcon)uiHandler.getChildById(33);
                if(avatarSlot!=null){
                    GameSprite playerSprite=player.getSprite();

                    avatarSlot.setContent(GameSprite.copySprite(playerSprite,true)); 
                }
                UiHandler.updateBagSlots(uiHandler, player.bag);

                if(itemSortLabel!=null){
                    itemSortLabel.setText(Strings.get(82));
                    // The item sort label stays focusable only when the bag shown belongs to the
                    // current player.
                    if(player!=GameWorld.currentPlayer){
                        itemSortLabel.setFocusable(false);
                    }
                }
            }
            else if(infoLabel.equals(Strings.get(117)) || infoLabel.equals(Strings.get(113)) || infoLabel.equals(Strings.get(159))
                    || infoLabel.equals("Phù Ma")){
                frameContainer.focusPanel(descriptionPane);
                // Views 117 and 113 list itemListA, view 159 lists decomposeList and "Phù Ma"
                // lists combineList.
                Vector itemListToShow=GameWorld.itemListA;
                if(infoLabel.equals(Strings.get(159))){
                    itemListToShow=GameWorld.decomposeList;
                }else if(infoLabel.equals("Phù Ma")){
                    itemListToShow=GameWorld.combineList;
                }

                GridWindow gwin=uiHandler.getMenuAt(41);

                if (null!=gwin){
                    int count=gwin.getChildCount();
                    for (int i=0; i<count; i++){
                        GIcon gicon=(GIcon)gwin.getChild(i);
                        if (null!=gicon){
                            GameItem item=null;
                            // Cells past the end of the list get a null item, which updateSlot
                            // draws as an empty, unbadged slot.
                            if(!Logger.isOutOfRange(i, itemListToShow)){
                                item=(GameItem)itemListToShow.elementAt(i);
                            }
                            updateSlot(item,gicon,uiHandler.hasFlag(8192));
                        }
                    }
                }

                if(itemSortLabel!=null){
                    if(infoLabel.equals(Strings.get(117))){
                        itemSortLabel.setText(Strings.get(98));
                    }else if(infoLabel.equals(Strings.get(113))){
                        itemSortLabel.setText(Strings.get(113));
                    }else if(infoLabel.equals(Strings.get(159)) || infoLabel.equals("Phù Ma")){
                        itemSortLabel.setFocusable(false);
                    }
                }
                if(equipSortLabel!=null){
                    if(infoLabel.equals(Strings.get(117))){
                        equipSortLabel.setText(Strings.get(player.isVending()?84:83));
                    }else if(infoLabel.equals(Strings.get(113))){
                        equipSortLabel.setText(Strings.get(118));
                    }else if(infoLabel.equals(Strings.get(159))){
                        equipSortLabel.setText(Strings.get(160));
                    }else if(infoLabel.equals("Phù Ma")){
                        equipSortLabel.setText("Hấp Thu");
                    }
                }
            }
            else if(infoLabel.equals(Strings.get(114)) && itemSortLabel!=null){
                itemSortLabel.setText(Strings.get(114));
            }
            frameContainer.focusPanel(bagPane);
            updateMyBag(uiHandler,player);

            GridWindow equipWindow=(GridWindow)uiHandler.getChildById(34);
            if(equipWindow==null){
                Logger.log("updateDataToPlayerEquipUI() bagWindow is null!!!!!!!!!");
                return;
            }
            // Moves focus to the first equip cell and refreshes the info label and cursor for it.
            if(updateSlots){
                equipWindow.setFocusIndex(0);//reset
                UiHandler.updateItemInfo(uiHandler,equipWindow.getChild(0));
            }

            Label sortLabel=(Label)uiHandler.getChildById(11316);
            if(sortLabel!=null){
                // Flag 8192 also makes updateSlot draw the star and gem counters.
                if(uiHandler.hasFlag(8192)){
                     sortLabel.setText("Đóng");
                }else{
                    sortLabel.setText("Tra");
                }
            }

            // Flag 262144 follows the sale type of the current player only while it sells.
            // Otherwise it keeps its earlier value, which label 11357 then shows.
            if(GameWorld.currentPlayer.isVending()){
                if(0==self.getSaleType()){
                    uiHandler.setFlag(false,262144);
                }else{
                    uiHandler.setFlag(true, 262144);
                }
            }

            LinePanel enchantPane=(LinePanel)uiHandler.getChildById(11356);

            if(enchantPane!=null){
                // The enchant pane can take focus only in view 117 and only when
                // Enchant.canEnchant() allows it.
                if(infoLabel.equals(Strings.get(117)) && Enchant.canEnchant()){
                    enchantPane.setFocusable(true);
                }else{
                    enchantPane.setFocusable(false);
                }
                Label flagLabel=(Label)enchantPane.findChild(11357);
                if(null!=flagLabel){
                    flagLabel.setFocusable(true);
                    if(uiHandler.hasFlag(262144)){
                        flagLabel.setText("Phù Ma");
                    }else{
                        flagLabel.setText("Bình Thường");
                    }
                }
            }

            uiHandler.centerRootPanel();
        }catch(Exception e){
            e.printStackTrace();
        }
     }

    /**
     * dir > 0 turns forward, dir < 0 turns back, and 0 only redraws the label. With closepanel, a
     * forward turn on the last page calls notifyHandler(1) instead. For example, currentPage 4
     * with pageCount 5 closes. The label is 1-based, so currentPage 2 of 5 shows "3/5".
     */
    private static void updatePageIndicator(UiHandler uiHandler,int dir, boolean closepanel){
        try{
            ScrollableTextArea stextViewer=((ScrollableTextArea) uiHandler.getChildById(3));

            if(dir>0){
                if(closepanel && (stextViewer.currentPage+1)==stextViewer.pageCount){
                    uiHandler.notifyHandler(1);
                    return;
                }
                stextViewer.nextPage();
            }else if(dir<0){
                stextViewer.previousPage();
            }

            Label pagelabel=((PixelLabel) uiHandler.getChildById(7));
            if(pagelabel!=null){
                pagelabel.setText((stextViewer.currentPage+1)+"/"+stextViewer.pageCount);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Covers slots 0 to 17. The first pass numbers each item set that bag.countItemsByAttr reports
     * more than once, in order of first slot. For example, set A in slots 2 and 5 and set B in
     * slots 7 and 9 give A=0 and B=1.
     */
    public static final void updateBagSlots(UiHandler uiHandler, PlayerBag bag){
        if(bag==null){
            return;
        }

        GIcon child;
        GameItem item;
        //item grouping
        int groupIndex=0;
        Hashtable groupTable=new Hashtable();
        for(int i=0;i<=17;i++){
            item=bag.getItem(i);
            if(item!=null){
                int iattr=item.getItemSet();
                int count=bag.countItemsByAttr(iattr);
                if(count>1 && groupTable.get(new Integer(iattr))==null){
                    groupTable.put(new Integer(iattr), new Integer(groupIndex++));
                }
            }
        }

        for(int i=0;i<=17;i++){
            child=(GIcon)uiHandler.getChildById(i);

            if(child==null){
                continue;
            }else{
                item=bag.getItem(i);
                updateSlot(item,child,uiHandler.hasFlag(8192));
                if(item!=null){
                    // Resets to -1 so a lone item does not keep the group colour of an earlier
                    // item in this slot.
                    child.setHighlight(-1);
                    Object groupIndexValue=groupTable.get(new Integer(item.getItemSet()));
                    if(groupIndexValue!=null){
                        child.setHighlight(((Integer)groupIndexValue).intValue());
                    }
                }

            }
        }

        // Runs after the loop, so this expiry badge replaces the lock badge updateSlot set on slot
        // 17. The badge shows once expireTime is at or before now.
        GIcon petSlot=(GIcon)uiHandler.getChildById(17);
        if(petSlot!=null){
            item=bag.getItem(17);
            if(item!=null){
                if(((item.expireTime-System.currentTimeMillis())<=0) ){
                    petSlot.setBadgeVisible(true);
                }else{
                    petSlot.setBadgeVisible(false);
                }
            }
        }
    }

    /**
     * A null item clears the slot to icon -1, grade -1 and count 0. A stack count is drawn only
     * above 1. The badge marks items that are restricted, carry flag 0x800 or are sealed, and
     * ShopItems with no stock.
     */
    private static void updateSlot(GameItem item,GIcon slotIcon,boolean showSlots){
        if(slotIcon==null){
            return;
        }
        short icon=-1;
        byte grade=-1;
        short counter=0;
        if(item!=null){
            icon=((GameItem)item).bagIcon;
            grade=item.grade;
            if(item.slot>1){
                counter=((GameItem)item).slot;
            }
        }

        slotIcon.setFrame(icon, grade);
        slotIcon.setStackCount(counter);
        slotIcon.setUserData(item);

        boolean locked=false;

        if(item!=null){
            if(item.isRestricted() || (item.flags&0x800)>0 || item.isSealed()){
                locked=true;
            }
        }

        if(item instanceof BonusItem){
            if(((BonusItem)item).stockCount==0){
                locked=true;
            }
        }

        //clear
        slotIcon.clearCounters();
        if(item!=null && showSlots){
            if(item.maxStar>0){
                if(item.curStar>0){
                    // The star counter uses index 1 and only appears once at least one star is
                    // set. Gems use index 0.
                    slotIcon.setCounter((int)((GameItem)item).curStar,1);
                }
            }
            if(item.gemsSet>0){
                slotIcon.setCounter((int)item.gemsSet,0);
            }    
        }
        slotIcon.setBadgeVisible(locked);

    }
    /**
     * The cursor from container entry 0 moves to the focused widget before the info label is
     * checked, so it follows focus even without label 31. The count shown is at least 1, so an
     * item with slot 0 reads as 1.
     */
    public static final void updateItemInfo(UiHandler uiHandler, GWidget focused){
        if(focused==null){
            return;
        }

        if(uiHandler.container!=null){
            Object cursor=uiHandler.container.findChild(0);
            if(cursor!=null && cursor instanceof CursorHighlight){
                ((CursorHighlight)cursor).updateBounds(focused);
            }
        }
        Object focusObject=focused.getUserData();

        //infoLabel
        GWidget obj=uiHandler.getChildById(31);
        if(obj==null){
            return;
        }
        if(!(obj instanceof Label)){
            return;
        }
        Label infoLabel=(Label)obj;

        if(focusObject!=null && focusObject instanceof GameItem){
            GameItem item=(GameItem)focusObject;
            infoLabel.setText(item.itemName+Strings.get(64)+(item.slot<1?1:(int)item.slot));
        }else{
            infoLabel.setText("--");
        }

        switch(uiHandler.state){
            case 41:
                if(uiHandler==null){
                    return;
                }
                try{
                    Object renderer=uiHandler.container.findChild(1);
                    if(renderer==null || renderer instanceof Tooltip==false){
                        return;
                    }
                    Tooltip tooltip=(Tooltip)renderer;
                    // State 41 shows the sprite of a consumable with a positive icon that is
                    // focused in window 4102. Otherwise the tooltip is hidden.
                    GridWindow gwin=uiHandler.getMenuAt(4102);
                    if(gwin==null || !gwin.isOpen()){
                        tooltip.hide();
                        return;
                    }
                    GWidget child=gwin.focused;
                    if(child==null || child.getUserData()==null){
                        tooltip.hide();
                        return;
                    }
                    if(!((GameItem)child.getUserData()).isConsumable() || ((GameItem)child.getUserData()).icon<=0){
                        tooltip.hide();
                        return;
                    }
                    GameSprite cachedSpr=Player3.createItemSprite(GameWorld.currentPlayer,(GameItem)child.getUserData());
                    int y,coorX;
                    GWidget firstWidget=gwin.getChild(0);
                    coorX=firstWidget.getAbsX();
                    y=firstWidget.getAbsY();
                    // A focused cell left of screen centre puts the tooltip at screenWidth.
                    // Otherwise it is aligned with the first cell.
                    if(child.getAbsX()<GameCanvas.centerX){
                        coorX=GameCanvas.screenWidth;
                    }
                    tooltip.showWidget(coorX, y, cachedSpr);
                    return;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case 96:
                UiHandler.updateAttachWindow(uiHandler,false);
                return;

        }
    }

    /**
     * Only String or Integer user data produce text, and anything else gives "". The result is
     * never null. With update, the text is also written to a Label or ScrollableTextArea.
     */
    public static String getComponentText(UiHandler uiHandler, int index, boolean update){
        GWidget textFrame=uiHandler.getChildById(index);
        String value="";
        if(textFrame!=null && textFrame.getUserData()!=null){
            Object obj=textFrame.getUserData();
            if(obj instanceof String){
                value=(String)textFrame.getUserData();
            }else if(obj instanceof Integer){
                value=""+((Integer)textFrame.getUserData()).intValue();
            }
        }
        if(value!=null && update){
            if(textFrame instanceof Label){
                ((Label)textFrame).setText(value);
            }
            if(textFrame instanceof ScrollableTextArea){
                ((ScrollableTextArea)textFrame).setText(value);
            }
        }
        return value;
    }

    public static void refreshEquipStats(UiHandler uiHandler, Player3 slave){
        updateEquipStats(uiHandler, slave,false);
    }

    /**
     * Stats 11, 12 and 13 go to labels 907 to 909, or to 954 to 956 for another player. In states
     * 68 and 207 they go into the sub-menu picked by the tab text. Elsewhere, or when no sub-menu
     * matches, they go into the top-level labels.
     */
    public static void updateEquipStats(UiHandler uiHandler, Player3 slave,boolean otherPlayer){
        if(uiHandler==null || slave==null){
            return;
        }

        int LABEL_PINZ=907;
        int LABEL_PINT=908;
        int LABEL_PINDL=909;

        if(otherPlayer){
            LABEL_PINZ=954;
            LABEL_PINT=955;
            LABEL_PINDL=956;
        }

        Label temp;
        Menu menuFrame=null;

        int mode=0;
        if (uiHandler.state==68 || uiHandler.state==207){
            mode=1;
        }

        if(mode==1){
            GridWindow infoWin=uiHandler.getMenuAt(240);
            // Returning here also skips labels 960, 963 and 965.
            if(infoWin==null){
                return;
            }
            Label info=(Label)infoWin.focused;
            if(info==null){
                return;
            }

            boolean evil=uiHandler.hasFlag(1024);
            String msg=info.getText();
            // Flag 1024 selects menu 20709 over 20710 for tab 62. Tab 114 also fills menu 45.
            if(msg.equals(Strings.get(62))){
                if(evil){
                    menuFrame=(Menu)uiHandler.getChildById(20709);
                }else{
                    menuFrame=(Menu)uiHandler.getChildById(20710);
                }
            }else if(msg.equals(Strings.get(114))){
                menuFrame=(Menu)uiHandler.getChildById(20710);
                Menu equipMenu=(Menu)uiHandler.getChildById(45);
                updateEquipLabels(equipMenu, slave,LABEL_PINZ,LABEL_PINT,LABEL_PINDL);
            }else if(msg.equals(Strings.get(115))){
                menuFrame=(Menu)uiHandler.getChildById(20711);
            }

            //update equip info
            if(menuFrame!=null){
                updateEquipLabels(menuFrame, slave,LABEL_PINZ,LABEL_PINT,LABEL_PINDL);
            }
        }

        if(menuFrame==null){
            temp=(Label)uiHandler.getChildById(LABEL_PINZ);
            if(temp!=null){
                temp.setText(Logger.formatNumber(slave.getStat(11),1));
            }
            temp=(Label)uiHandler.getChildById(LABEL_PINT);
            if(temp!=null){
                temp.setText(Logger.formatNumber(slave.getStat(12),1));
            }
            temp=(Label)uiHandler.getChildById(LABEL_PINDL);
            if(temp!=null){
                temp.setText(Logger.formatNumber(slave.getStat(13),1));
            }
        }

        temp=(Label)uiHandler.getChildById(960);
        if(temp!=null){
            temp.setText(Logger.formatNumber(slave.getStat(68),1));
        }

        temp=(Label)uiHandler.getChildById(963);
        if(temp!=null){
            temp.setText(Logger.formatNumber(slave.honorPoints,1));
        }

        temp=(Label)uiHandler.getChildById(965);
        if(temp!=null){
            temp.setText(Logger.formatNumber(slave.prestigePoints,1));
        }

    }

    private static final void updateEquipLabels(Menu frameMenu,Player3 master, int pinzId, int pintId, int pindlId){
        if(frameMenu==null){
            return;
        }
        Label temp;
        temp=(Label)frameMenu.findChild(pinzId);
        if(temp!=null){
            temp.setText(Logger.formatNumber(master.getStat(11),1));
        }
        temp=(Label)frameMenu.findChild(pintId);
        if(temp!=null){
            temp.setText(Logger.formatNumber(master.getStat(12),1));
        }
        temp=(Label)frameMenu.findChild(pindlId);
        if(temp!=null){
            temp.setText(Logger.formatNumber(master.getStat(13),1));
        }
    }
    /**
     * A ShopItem shows its three currencies. Other items show 0, 0 and price, and a null item
     * shows "0" in all three.
     */
    private static void updateStatLabels(UiHandler uiHandler, GameItem item){
        if(uiHandler==null){
            return;
        }
        Label temp;
        int mode=0;
        if (item instanceof BonusItem){
            mode=1;
        }
        temp=(Label)uiHandler.getChildById(911);
        if(temp!=null){
            temp.setText((item!=null?(""+(mode==1?((BonusItem)item).currencyGold:0)):"0"));
        }
        temp=(Label)uiHandler.getChildById(912);
        if(temp!=null){
            temp.setText((item!=null?(""+(mode==1?((BonusItem)item).currencyLa:0)):"0"));
        }
        temp=(Label)uiHandler.getChildById(913);
        if(temp!=null){
            temp.setText((item!=null?(""+(mode==1?((BonusItem)item).currencyBac:item.price)):"0"));
        }
    }

    /**
     * Each bag tab covers 30 bag indices: tab 0 starts at 30 and tab 1 at 60. For example, cell 5
     * on tab 1 reads index 65. A focus index outside 0..1 logs a warning and leaves the cells
     * untouched.
     */
    public static void updateMyBag(UiHandler uiHandler,Player3 player){
        final GridWindow bagTabWindow=(GridWindow)uiHandler.getChildById(32);
        if(bagTabWindow==null){
            Logger.warn("UIHandler.updateDataToMyPlayerBag() bagTabWindow is null???");
            return;
        }else{
            int bagIndex=bagTabWindow.focusIndex;//0 or 1
            if(!(bagIndex<0 || bagIndex>=2)){
                // Re-applies the current tab so the window state matches focusIndex before the
                // cells are filled.
                bagTabWindow.setFocusIndex(bagTabWindow.focusIndex);
            }else{
                Logger.warn("UIHandler.updateDataToMyPlayerBag() bagIndex out of size, bagIndex = "+bagIndex);
                return;
            }
            final GridWindow bagWindow=(GridWindow)uiHandler.getChildById(34);
            if(bagWindow==null){
                Logger.warn("UIHandler.updateDataToMyPlayerBag() bagWindow is null???");
                return;
            }
            int startIndex=30+bagIndex*30;
            for (int i=0,index=startIndex; i<bagWindow.getChildCount(); i++,index++){
                GIcon slot=(GIcon)bagWindow.getChild(i);
                GameItem item=player.bag.getItem(index);
                updateSlot(item, slot,uiHandler.hasFlag(8192));
            }

            // Stats are refreshed because the bag contents may have changed them.
            updateEquipStats(uiHandler, player,false);
        }
    }

    public static void updateCityInfo(UiHandler uiHandler, City city, boolean newCity){
        if(uiHandler==null){
            return;
        }
        if(city==null){
            return;
        }
        try{
            // The guide tip appears once: main flag 1 is set and saved before the anchor lookup,
            // so a missing anchor 11143 still uses up the tip.
            if(newCity && GameWorld.hasGuideFlag(131072) && !SaveData.hasMainFlag(1)){
                if(city.cityId ==GameWorld.getPlayerLevel()){
                    SaveData.setMainFlag(true, 1);
                    SaveData.save();

                    int cx=0;
                    int cy=0;
                    GWidget anchor=uiHandler.getChildById(11143);
                    if(anchor!=null){
                        // The tip is centred horizontally on the anchor and placed at its top
                        // edge.
                        cx=anchor.getAbsX()+anchor.getViewWidth()/2;
                        cy=anchor.getAbsY();

                        Tooltip tooltip=new Tooltip(1);
                        tooltip.showWithIcon("Nhấn đây"+ "Có thể trực tiếp vào thành ", cx, cy, 4);
                        uiHandler.container.addLayer(tooltip);

                        GWidget helpLabel=uiHandler.getChildById(998);
                        if(helpLabel!=null){
                            helpLabel.setFocusable(false);
                        }

                        uiHandler.setFlag(true, 16);
                    }
                }
            }

            Label temp;
            if (null!=(temp=((Label)uiHandler.getChildById(1)))){
                temp.setText(city.name);
            }
            if (null!=(temp=((Label)uiHandler.getChildById(3)))){
                temp.setText(city.keyword);
            }
            if (null!=(temp=((Label)uiHandler.getChildById(4)))){
                temp.setText(city.label);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(5)))){
                temp.setText(""+city.level1Count);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(6)))){
                temp.setText(""+city.level2Count);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(7)))){
                temp.setText(city.note);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(8)))){
                temp.setText(""+city.tier);
            }

            GameIcon icon=(GameIcon)uiHandler.getChildById(9);
            if(icon!=null){
                icon.setContent(city.getCache());
            }

            ScrollableTextArea twindow=(ScrollableTextArea)uiHandler.getChildById(10);
            if(twindow!=null){
                twindow.setText(city.description);
            }

            if(null!=(temp=((Label)uiHandler.getChildById(13)))){
                // An empty owner name or title shows "Không".
                temp.setText(Logger.isEmpty(city.ownerName)?"Không":city.ownerName);
            }
            if(null!=(temp=((Label)uiHandler.getChildById(14)))){
                temp.setText(Logger.isEmpty(city.ownerTitle)?"Không":city.ownerTitle);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(15)))){
                temp.setText("" + city.goldAmount);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(16)))){
                temp.setText("" + city.silverAmount);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(17)))){
                temp.setText("" + city.copperAmount);
            }

            // The three donate buttons can take focus only when the city id equals the player
            // level, the same test that gates the guide tip.
            boolean donateAllowed= city.cityId ==GameWorld.getPlayerLevel();

            GWidget temp1;
            if (null!=(temp1=((Label)uiHandler.getChildById(11140)))){
                temp1.setFocusable(donateAllowed);
            }
            if (null!=(temp1=((Label)uiHandler.getChildById(11141)))){
                temp1.setFocusable(donateAllowed);
            }
            if (null!=(temp1=((Label)uiHandler.getChildById(11142)))){
                temp1.setFocusable(donateAllowed);
            }
        }catch(Exception e){
            Logger.log("UIHandler.updateCityInfoUI() "+e);
            e.printStackTrace();
        }
    }


	/**
	 * With flag set, all five pages are hidden and only the focused tab's page is re-added and
	 * laid out. Labels for the focused tab are filled in either way. Any exception is logged and
	 * swallowed, so the screen may be left partly updated.
	 */
	public static void updateCountryInfo( UiHandler ui, Country country, boolean flag)
	{
		if( ui == null) {
			return;
		}

		try {
			Menu container = ui.container;
			if( flag) {
				container.setChildVisible( ui.getChildById( 7401), false);
				container.setChildVisible( ui.getChildById( 7901), false);
				container.setChildVisible( ui.getChildById( 7501), false);
				container.setChildVisible( ui.getChildById( 7701), false);
				container.setChildVisible( ui.getChildById( 10509), false);
			}

			// the focused tab decides which page is shown
			GridWindow tabs = ui.getMenuAt( 7402);
			// With no tab bar or no focused tab, the first page, 7403, is shown.
			int event = 7403;
			if( tabs != null && tabs.focused != null) {
				event = tabs.focused.getEvent();
			}
			if( flag) {
				switch( event) {
					case 7403:
						container.addChild( ui.getChildById( 7401));
						break;
					case 7404:
						if( ui.getChildById( 7501) == null) {
							// A page is built only when its root id is not found yet. Later visits
							// reuse the same widgets, and the id is looked up again after the
							// copy.
							ui.copyChildren( create( 75));
						}
						container.addChild( ui.getChildById( 7501));
						break;
					case 7405:
						if( ui.getChildById( 7701) == null) {
							ui.copyChildren( create( 77));
						}
						container.addChild( ui.getChildById( 7701));
						break;
					case 7406: {
						GWidget panel;
						if( (panel = ui.getChildById( 10509)) == null) {
							ui.copyChildren( create( 105));
							panel = ui.getChildById( 10509);
						}
						container.addChild( panel);
						break;
					}
					case 7407:
						if( ui.getChildById( 7901) == null) {
							ui.copyChildren( create( 78));
						}
						container.addChild( ui.getChildById( 7901));
						break;
					default:
						break;
				}
				container.pack();
			}
			switch( event) {
				case 7403: {
					Label label;
					if( (label = (Label) ui.getChildById( 7408)) != null) {
						label.setText( country.countryName);
					}
					if( (label = (Label) ui.getChildById( 7409)) != null) {
						label.setText( TextFormat.format( Strings.get( 177), (country.scale + 1) + ""));
					}
					if( (label = (Label) ui.getChildById( 7410)) != null) {
						label.setText( country.kingName);
					}
					if( (label = (Label) ui.getChildById( 7411)) != null) {
						label.setText( country.getUnionNameOrNone());
					}
					if( (label = (Label) ui.getChildById( 7412)) != null) {
						label.setText( "" + country.honor);
					}
					if( (label = (Label) ui.getChildById( 7413)) != null) {
						label.setText( country.prestige + " / " + country.citizenCap);
					}
					if( (label = (Label) ui.getChildById( 7435)) != null) {
						label.setText( country.commandBooks + "");
					}
					if( (label = (Label) ui.getChildById( 7414)) != null) {
						label.setText( "" + country.prestige);
					}
					if( (label = (Label) ui.getChildById( 7415)) != null) {
						label.setText( country.tier + "%");
					}
					if( (label = (Label) ui.getChildById( 7451)) != null) {
						// tier percent of prestige, rounded half up; small non-zero values show as 1
						int bonus;
						// The (short) cast applies to tier alone; the product with
						// prestige is an int. For example, 15 percent of 230 gives 3450, whose
						// remainder 50 rounds up to 35. A product of 40 shows as 1, and any
						// non-zero product under 100, negatives included, also shows as 1.
						if( (bonus = (short) country.tier * country.prestige) >= 100) {
							if( bonus % 100 >= 50 && bonus % 100 != 0) {
								bonus = bonus / 100 + 1;
							}
							else {
								bonus /= 100;
							}
						}
						else if( bonus != 0) {
							bonus = 1;
						}
						label.setText( String.valueOf( bonus));
					}
					if( (label = (Label) ui.getChildById( 7416)) != null) {
						label.setText( "" + country.troopCount);
					}
					if( (label = (Label) ui.getChildById( 7417)) != null) {
						label.setText( country.memberCount + "/" + country.memberCap);
					}
					if( (label = (Label) ui.getChildById( 7450)) != null) {
						label.setText( country.unionRank + "");
					}
					if( (label = (Label) ui.getChildById( 7418)) != null) {
						label.setText( "" + country.freeLand);
					}
					if( (label = (Label) ui.getChildById( 7420)) != null) {
						label.setText( country.taxRate + "%");
					}
					if( (label = (Label) ui.getChildById( 7421)) != null) {
						label.setText( Logger.formatNumber( country.entryTaxGold, 1));
					}
					if( (label = (Label) ui.getChildById( 7422)) != null) {
						label.setText( Logger.formatNumber( country.entryTaxCopper, 1));
					}
					if( (label = (Label) ui.getChildById( 7423)) != null) {
						label.setText( Logger.formatNumber( country.gold, 1));
					}
					if( (label = (Label) ui.getChildById( 7448)) != null) {
						label.setText( Logger.formatNumber( country.silver, 1));
					}
					if( (label = (Label) ui.getChildById( 7424)) != null) {
						label.setText( Logger.formatNumber( country.copper, 1));
					}
					if( (label = (Label) ui.getChildById( 7425)) != null) {
						label.setText( Logger.formatNumber( country.wood, 1));
					}
					if( (label = (Label) ui.getChildById( 7426)) != null) {
						label.setText( Logger.formatNumber( country.stone, 1));
					}
					if( (label = (Label) ui.getChildById( 7427)) != null) {
						label.setText( Logger.formatNumber( country.iron, 1));
					}
					ScrollableTextArea announcementArea;
					if( (announcementArea = (ScrollableTextArea) ui.getChildById( 7428)) != null) {
						announcementArea.setText( country.announcement);
					}
					GWidget widget;
					if( (widget = (Label) ui.getChildById( 7429)) != null) {
						widget.setFocusable( country.isTopGeneral( GameWorld.currentPlayer));
					}
					// Only the leader's label gets its own text and event 7447. This branch never
					// sets it back for other players.
					if( (label = (Label) ui.getChildById( 7431)) != null && country.isKing( GameWorld.currentPlayer)) {
						label.setText( "G.Nh\u1eadp");
						label.setEvent( 7447);
					}
					break;
				}
				case 7404:
					updateCountryRows( ui, country);
					break;
				case 7405:
					updateMemberPanel( ui, country, flag);
					break;
				case 7406:
					updateCountryMembers( ui, country);
					break;
				case 7407:
					updateCountryHistory( ui, country, flag);
					break;
				default:
					break;
			}
			// Focus is set again on the shown tab's widget so the tab bar matches the page after a
			// rebuild.
			if( tabs != null) {
				tabs.setFocusWidget( tabs.getChild( event));
			}
		}

		catch( Exception ex) {
			Logger.log( (Object) ("UIHandler.updateCountryInfoUI() " + ex));
			ex.printStackTrace();
		}
	}

	/**
	 * Rows come from country.mainMenu, copied from template 10505, and null entries are skipped.
	 * item[0] is passed to ItemUtil.getName and item[1] is shown in parentheses.
	 */
	private static void updateCountryMembers( UiHandler ui, Country country)
	{
		if( ui == null || country == null) {
			return;
		}

		Player3 player = GameWorld.currentPlayer;
		GWidget itemAdminInfo;
		if( (itemAdminInfo = (Label) ui.getChildById( 10503)) != null) {
			itemAdminInfo.setFocusable( country.isHighOfficer( player));
		}
		GridWindow grid;
		if( (grid = ui.getMenuAt( 10504)) == null) {
			return;
		}
		grid.removeAll();
		Menu template;
		if( (template = (Menu) ui.getChildById( 10505)) == null) {
			return;
		}

		for( int i = 0; i < country.mainMenu.size(); i++) {
			int[] item;
			if( (item = (int[]) country.mainMenu.elementAt( i)) != null)
			{
				Menu menu;
				(menu = (Menu) template.copy()).setUserData( item);
				Label lbl;
				if( (lbl = (Label) menu.findChild( 10507)) != null) {
					lbl.setText( ItemUtil.getName((byte) item[0]) + "(" + item[1] + ")");
				}
				GWidget flagWidget;
				if( (flagWidget = (Label) menu.findChild( 10508)) != null) {
					flagWidget.setFocusable( country.isTopGeneral( player));
				}
				grid.addWidget( menu);
			}
		}

		grid.pack();

		// The first row is focused only when nothing holds focus, so an existing selection is
		// kept.
		if( grid.focused == null) {
			grid.setFocusIndex( 0);
		}
		Label lbl;
		if( (lbl = (Label) ui.getChildById( 10506)) != null) {
			lbl.setText( TextFormat.format( "\u0110i\u1ec3m n.v\u1ee5: %U", country.dailyMissions + "/" + country.dailyLimit));
		}
	}

	/**
	 * The total is the free build points plus the built ones. With 3 built and 2 free, label 7503
	 * reads "3/5".
	 */
	private static void updateCountryRows( UiHandler ui, Country country)
	{
		int builtCount = country.countBuiltAttrs();
		int attrCount = country.freeBuildPoints + builtCount;
		Player3 player = GameWorld.currentPlayer;
		GridWindow gridWindow = (GridWindow) ui.getChildById( 7504);
		LinePanel linePanel = (LinePanel) ui.getChildById( 7505);

		if( gridWindow != null && linePanel != null) {
			// The scroll offset is read before the rows are cleared and is applied back with
			// scrollBy after the new layout, so a rebuild keeps the list where the user left it.
			int xPos = 0;
			if( gridWindow.getScrollBar() != null) {
				xPos = gridWindow.getScrollBar().getScrollValue();
			}
			gridWindow.removeAll();
			for( int index = 0; index < country.getAttrCount(); index++) {
				int attrId = country.getAttrValue( index, 0);
				int tier = country.getAttrValue( index, 1);
				boolean isCapital = Country.isCapitalTier( attrId, tier);
				Menu row;
				Label label;
				if( (label = (Label) (row = (LinePanel) linePanel.copy()).findChild( 7506)) != null) {
					label.setRichText( Country.buildingText( attrId, tier));
				}
				GWidget lbl;
				if( (lbl = (Label) row.findChild( 7507)) != null) {
					lbl.setFocusable( isCapital && country.isKing( player));
				}
				if( (label = (Label) row.findChild( 7508)) != null) {
					// Tiers of zero or below use string 142, and built tiers use 140.
					if( tier <= 0) {
						label.setText( Strings.get( 142));
					}
					else {
						label.setText( Strings.get( 140));
					}
					label.setFocusable( country.isGeneral( player));
				}
				gridWindow.addWidget( row);
			}
			gridWindow.pack();
			if( gridWindow.focused == null) {
				gridWindow.setFocusIndex( 0);
			}
			gridWindow.scrollBy( 0, -xPos);
		}

		Label freeLandLabel;
		if( (freeLandLabel = (Label) ui.getChildById( 7502)) != null)
		{
			freeLandLabel.setText( country.freeLand + "");
		}
		if( (freeLandLabel = (Label) ui.getChildById( 7503)) != null)
		{
			freeLandLabel.setText( builtCount + "/" + attrCount);
		}
	}

	/**
	 * Any missing widget among 7602 to 7605 leaves the list untouched.
	 */
	public static void updateCountryLists( UiHandler ui, Country country)
	{
		if( country == null) {
			return;
		}

		try {
			GridWindow window;
			Menu listMenu;
			Menu subMenu;
			Menu itemMenu;

			if( (window = ui.getMenuAt( 7602)) == null) {
				return;
			}
			if( (listMenu = (Menu) ui.getChildById( 7603)) == null) {
				return;
			}
			if( (subMenu = (Menu) ui.getChildById( 7604)) == null) {
				return;
			}
			if( (itemMenu = (Menu) ui.getChildById( 7605)) == null) {
				return;
			}

			int scrollY = 0;
			if( window.getScrollBar() != null) {
				scrollY = window.getScrollBar().getScrollValue();
			}

			// The order gives the sections: header 7603, then missions, then header 7604, then
			// otherMissions. Every row is a copy of itemMenu.
			window.removeAll();
			window.addWidget( listMenu);
			addCountryItems( ui, window, itemMenu, country.missions, country);
			window.addWidget( subMenu);
			addCountryItems( ui, window, itemMenu, country.otherMissions, country);
			window.pack();

			if( window.focused == null) {
				window.setFocusIndex( 0);
			}

			window.scrollBy( 0, -scrollY);
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The items vector may be null, and then no rows are added. Entries that are null or have no
	 * owning mission are skipped.
	 */
	private static void addCountryItems( UiHandler ui, GridWindow window, Menu menu, Vector items, Country country)
	{
		Player3 player = GameWorld.currentPlayer;
		short mode = ui.mode;

		for( int i = 0; items != null && i < items.size(); i++) {
			GameItem gameItem;
			Mission mission;
			// in mode 2 the own country's finished missions are left out
			if( (gameItem = (GameItem) items.elementAt( i)) != null && (mission = gameItem.getOwner()) != null
					&& (mode != 2 || !country.isMyMission || !Mission.isFinished( player, mission.getId()))) {
				Menu row;
				(row = (Menu) menu.copy()).setUserData( gameItem);
				Label lbl;
				if( (lbl = (Label) row.findChild( 7606)) != null) {
					lbl.setText( mission.title + "(" + gameItem.kind + ")");
				}
				if( ui.state == 76) {
					lbl.setIcon1( mission.getStatus( player), 1024);
				}
				Label limitLabel;
				if( (limitLabel = (Label) row.findChild( 7607)) != null) {
					limitLabel.setText( gameItem.describeLimit());
				}
				Label actionLabel;
				if( (actionLabel = (Label) row.findChild( 7608)) != null) {
					actionLabel.setUserData( gameItem);
					if( mode == 2 && country.isMyMission) {
						actionLabel.setText( "Thao t\u00e1c");
					}
					else {
						actionLabel.setText( "Xem");
					}
				}
				window.addWidget( row);
			}
		}
	}

	/**
	 * Only with Mode_wholeUI is a row template chosen, 7704 for mode 3 and 7703 otherwise. If not,
	 * null is passed to updateChildren.
	 */
	public static void updateMemberPanel(UiHandler ui, Country country, boolean Mode_wholeUI)
	{
		if( country == null) {
			return;
		}

		boolean weAreCountry = country.mode == 3;
		LinePanel linePanel = null;

		if( Mode_wholeUI) {
			GWidget gWidget;
			if( (gWidget = (LinePanel) ui.getChildById( 7716)) != null) {
				gWidget.setFocusable( !weAreCountry);
			}
			if( (gWidget = (LinePanel) ui.getChildById( 7717)) != null) {
				gWidget.setFocusable( weAreCountry);
			}

			if( weAreCountry)
			{
				linePanel = (LinePanel) ui.getChildById( 7704);
			}
			else {
				linePanel = (LinePanel) ui.getChildById( 7703);
			}
		}

		GridWindow gridWindow;
		if( (gridWindow = (GridWindow) ui.getChildById( 7702)) == null) {
			return;
		}

		gridWindow.updateChildren( linePanel);
		PagedList listLink;
		if( (listLink = ui.getPagedList()) == null) {
			return;
		}
		// The page size follows the number of grid rows, so one page fills the grid.
		listLink.setPageDisplayNum( gridWindow.getChildCount());
		listLink.setFlag( false, 4);

		Vector playerList;
		if( (playerList = country.memberList) == null) {
			return;
		}

		for( int arrayIdx = 0; arrayIdx < gridWindow.getChildCount(); arrayIdx++) {
			Player2 countryMember = null;
			// Every grid child is visited, not every member. Rows past the end of memberList, and
			// members whose bit 64 is set, get a null member.
			if( !Logger.isOutOfRange( arrayIdx, playerList) && (countryMember = (Player2) playerList.elementAt( arrayIdx)).hasFlagBit( 64)) {
				countryMember = null;
			}
			Menu memberWidget;
			if( (memberWidget = (Menu) gridWindow.getChild( arrayIdx)) == null) {
				Logger.log( (Object) ("updateCountryInfoMemberUI() container == null?? i=" + arrayIdx));
			}
			else {
				memberWidget.setUserData( countryMember);
				updateModelInfo( memberWidget, countryMember, -1);
			}
		}

		if( gridWindow.focused == null) {
			gridWindow.setFocusIndex( 0);
		}

		Label memberCellWidget;
		if( (memberCellWidget = (Label) ui.getChildById( 7713)) != null) {
			memberCellWidget.setText( TextFormat.format( "%U ng\u01b0\u1eddi", listLink.getItemCount() + ""));
		}
		if( (memberCellWidget = (Label) ui.getChildById( 7715)) != null) {
			String subRoleMode = "L\u1ecdc";
			// A subMode of zero or less keeps the default text. A positive value indexes
			// ItemUtil.subModeNames directly.
			if( country.subMode > 0) {
				subRoleMode = ItemUtil.subModeNames[country.subMode];
			}
			memberCellWidget.setText( subRoleMode);
		}
		GridWindow modeTabs;
		if( (modeTabs = ui.getMenuAt( 7724)) != null) {
			// The tab index equals country.mode.
			modeTabs.setFocusIndex( country.mode);
		}
		GWidget manageTab;
		// The manage tab is only ever disabled here, never enabled again.
		if( !country.isHighOfficer( GameWorld.currentPlayer) && modeTabs != null && (manageTab = modeTabs.findChild( 7721)) != null) {
			manageTab.setFocusable( false);
		}
	}

	/**
	 * Rows are rebuilt only with Mode_wholeUI, and the list scrolls back to the top. There is one
	 * row per levelTable entry. The labels below are refreshed every time.
	 */
	private static void updateCountryHistory( UiHandler ui, Country country, boolean Mode_wholeUI)
	{
		if( Mode_wholeUI) {
			GridWindow gridWindow = (GridWindow) ui.getChildById( 7907);
			LinePanel linePanel = (LinePanel) ui.getChildById( 7908);
			if( gridWindow != null && linePanel != null) {
				gridWindow.removeAll();
				if( gridWindow.getScrollBar() != null) {
					gridWindow.getScrollBar().clearScrollValue( 0);
				}
				byte[] levelTable = Country.levelTable();
				for( int index = 0; index < levelTable.length; index++) {
					LinePanel row;
					Label g;
					if( (g = (Label) (row = (LinePanel) linePanel.copy()).findChild( 7909)) != null) {
						g.setText( ItemUtil.formatByte( levelTable[index]));
					}
					// entry 0 tells whether the action is cooling down, entry 1 the remaining or full time
					Object[] cooldownData = null;
					boolean isCooldown = false;
					// itemCounts runs parallel to levelTable. A level without an entry has no
					// cooldown data, so its timer label is unfocusable and its action reads as
					// ready.
					if( country.itemCounts != null && index >= 0 && index < country.itemCounts.length && country.itemCounts[index][0] != null) {
						isCooldown = ((Boolean) (cooldownData = country.itemCounts[index])[0]).booleanValue();
					}
					if( (g = (Label) row.findChild( 7910)) != null) {
						g.setText( isCooldown ? "\u0110ang h\u1ed3i" : "L\u00e0m");
					}
					if( (g = (Label) row.findChild( 7911)) != null) {
						g.setFocusable( cooldownData != null);
						if( cooldownData != null) {
							String cooldownDays = TextFormat.format( ((Integer) cooldownData[1]).intValue(), true);
							g.setText( isCooldown ? TextFormat.format( "C\u00f2n l\u1ea1i %U", cooldownDays) : TextFormat.format( "%U h\u1ed3i", cooldownDays));
						}
					}
					// Each row carries its cooldown flag as user data.
					row.setUserData( new Boolean( isCooldown));
					gridWindow.addWidget( row);
				}

				gridWindow.pack();
				if( gridWindow.focused == null) {
					gridWindow.setFocusIndex( 0);
				}
			}
		}
		Label label;
		if( (label = (Label) ui.getChildById( 7912)) != null) {
			label.setText( country.taxRate + "%");
		}
		if( (label = (Label) ui.getChildById( 7435)) != null) {
			label.setText( country.commandBooks + "");
		}
		if( (label = (Label) ui.getChildById( 7913)) != null) {
			label.setText( "" + country.entryTaxGold);
		}
		if( (label = (Label) ui.getChildById( 7914)) != null) {
			label.setText( "" + country.entryTaxCopper);
		}

		Label recrutes;
		if( (recrutes = (Label) ui.getChildById( 7903)) != null) {
			// A label with values follows the recruiting flag through its visibility. Without
			// values, its text follows GameWorld.autoRefresh.
			if( recrutes.getValuesE() != null) {
				recrutes.setVisible( country.recruiting);
			}
			else {
				recrutes.setText( GameWorld.autoRefresh ? "X" : "");
			}
		}

		if( (label = (Label) ui.getChildById( 7902)) != null) {
			// A remainTime value of zero or less counts as available.
			label.setText( country.remainTime <= 0 ? "C\u00f3 th\u1ec3 th\u1ef1c hi\u1ec7n"
					: TextFormat.format( "%U ng\u00e0y h\u1ed3i", country.remainTime + ""));
		}
	}

	/**
	 * The city comes from the paged list. Without a paged list nothing is updated.
	 */
	public static void updateCountryStatus( UiHandler ui, Country country, boolean Mode_wholeUI)
	{
		if( ui == null) {
			return;
		}

		try {
			PagedList pagedList;
			if( (pagedList = ui.getPagedList()) == null)
			{
				return;
			}
			City city = pagedList.getPageState();
			Menu container = ui.container;
			if( Mode_wholeUI) {
				container.setChildVisible( ui.getChildById( 19), false);
				container.setChildVisible( ui.getChildById( 7445), false);
				container.setChildVisible( ui.getChildById( 8001), false);
			}

			GridWindow grid = ui.getMenuAt( 7442);
			int defaultMenu = 7443;
			if( grid != null && grid.focused != null) {
				defaultMenu = grid.focused.getEvent();
			}

			if( Mode_wholeUI) {
				switch( defaultMenu) {
					case 7443:
						container.addChild( ui.getChildById( 7445));
						break;
					case 7444:
						if( ui.getChildById( 8001) == null) {
							ui.copyChildren( create( 80));
						}
						container.addChild( ui.getChildById( 8001));
						break;
					case 7449: {
						GWidget cityItem;
						if( (cityItem = ui.getChildById( 19)) == null) {
							ui.copyChildren( create( 63));
							cityItem = ui.getChildById( 19);
						}
						// The city page is created even when city is null, but it is added only
						// for a real city. updateCityInfo is still called with a null city.
						if( city != null) {
							container.addChild( cityItem);
						}
						break;
					}
					default:
						break;
				}
				container.pack();
			}

			switch( defaultMenu) {
				case 7443: {
					if( country == null) {
						Logger.warn( (Object) "updateCountryStatusBaseUI() country is null!!!!!!!!!!!!!!!");
						break;
					}
					GWidget g2;
					if( (g2 = ui.getChildById( 7438)) != null) {
						Menu lp;
						// Widget 7438 is moved into panel 7445 only when that panel does not hold
						// it yet, so repeated refreshes never add it twice.
						if( (lp = (Menu) ui.getChildById( 7445)) != null && lp.findChild( 7438) == null) {
							lp.addChild( g2);
							lp.pack();
						}
						g2.setFocusable( country.isInvalid());
					}
					GWidget widget;
					if( (widget = ui.getChildById( 7436)) != null) {
						widget.setFocusable( !country.isInvalid());
					}
					if( (widget = ui.getChildById( 7437)) != null) {
						widget.setFocusable( !country.isInvalid());
					}

					// An invalid country shows only its name, and the remaining fields keep their
					// old values.
					if( country.isInvalid()) {
						Label nameLabel;
						if( (nameLabel = (Label) ui.getChildById( 7446)) != null && country.countryName != null) {
							nameLabel.setText( country.countryName);
						}
						break;
					}
					if( (widget = ui.getChildById( 7432)) != null) {
						widget.setFocusable( country.getWarState() == 2);
					}

					Label linePanel2;
					if( (linePanel2 = (Label) ui.getChildById( 7408)) != null) {
						linePanel2.setText( country.countryName + "(" + TextFormat.format( Strings.get( 177), (country.scale + 1) + "") + ")");
					}

					// Owner details fall back to the current player when the country has no owner.
					Player3 player = GameWorld.currentPlayer;
					if( country.player != null) {
						player = country.player;
					}
					if( (linePanel2 = (Label) ui.getChildById( 7434)) != null) {
						linePanel2.setText( player.getDisplayName());
					}
					if( (linePanel2 = (Label) ui.getChildById( 7433)) != null) {
						linePanel2.setText( "" + player.score);
					}
					if( (linePanel2 = (Label) ui.getChildById( 7435)) != null) {
						linePanel2.setText( "" + country.rank);
					}
					if( (linePanel2 = (Label) ui.getChildById( 7420)) != null) {
						linePanel2.setText( country.taxRate + "%");
					}
					ScrollableTextArea linePanel4;
					if( (linePanel4 = (ScrollableTextArea) ui.getChildById( 7428)) != null) {
						linePanel4.setText( country.announcement);
					}
					break;
				}
				case 7444:
					updateCountryList( ui, country);
					break;
				case 7449:
					updateCityInfo( ui, city, Mode_wholeUI);
					break;
				default:
					break;
			}

			if( grid != null) {
				grid.setFocusWidget( grid.getChild( defaultMenu));
			}
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Fills the country grid (8009) from country.countryList, one row per grid item. Returns
	 * early, with no change, on a null country, a missing grid or a null list. The rank text uses
	 * Strings.get(177) with the rank for country.listMode.
	 */
	private static void updateCountryList(UiHandler handler, Country country) {
		UiHandler self = handler;
		short handlerMode = handler.mode;
		if (country == null) {
			return;
		} else {
			GridWindow window = (GridWindow)handler.getChildById(8009);
			LinePanel linePanel = (LinePanel)handler.getChildById(8008);
			if (window == null) {
				return;
			} else {
				// The window is rebuilt from the line panel before its item count is read. Both
				// the page display count and the row loop depend on the rebuilt count.
				window.updateChildren(linePanel);
				PagedList pagedList;
				if ((pagedList = handler.getPagedList()) != null) {
					pagedList.setPageDisplayNum(window.getChildCount());
				}

				Vector countries;
				if ((countries = country.countryList) == null) {
					return;
				} else {
					Label kindLabel;
					if ((kindLabel = (Label)handler.getChildById(8003)) != null) {
						kindLabel.setText(ItemUtil.getKindName((int)country.listMode));
					}

					for(int i = 0; i < window.getChildCount(); ++i) {
						Menu row;
						if ((row = (Menu)window.getChild(i)) == null) {
							Logger.debug((Object)("updateCountryStatusListUI() container == null?? i=" + i));
						} else {
							Country entry = null;
							// A row past the end of the country list gets a null entry. Such a row
							// only loses focusability; its name and rank text are written only
							// when an entry exists.
							if (!Logger.isOutOfRange(i, countries)) {
								entry = (Country)countries.elementAt(i);
							}

							Label infoLabel;
							if ((infoLabel = (Label)row.findChild(8006)) != null) {
								infoLabel.setFocusable(entry != null);
							}

							Label actionLabel;
							if ((actionLabel = (Label)row.findChild(8007)) != null) {
								actionLabel.setFocusable(entry != null);
								// The mode is read once at entry. The action text and event 8010
								// are only set for modes 1 and 3; other modes keep whatever the
								// label already holds.
								if (handlerMode == 1 || handlerMode == 3) {
									actionLabel.setText("Tuyên chiến");
									actionLabel.setEvent(8010);
								}
							}

							GWidget warIcon;
							if ((warIcon = (GIcon)row.findChild(8011)) != null) {
								// Focus is cleared first, so rows without an entry always end
								// unfocusable. Rows with an entry follow requestable.
								warIcon.setFocusable(false);
								if (entry != null) {
									warIcon.setFocusable(entry.requestable);
								}
							}

							if (entry != null) {
								Label nameLabel;
								if ((nameLabel = (Label)row.findChild(8004)) != null) {
									nameLabel.setText(entry.countryName);
								}

								Label rankLabel;
								if ((rankLabel = (Label)row.findChild(8005)) != null) {
									rankLabel.setText(TextFormat.format(Strings.get(177), new StringBuffer().append(entry.getRank(country.listMode)).append("").toString()));
								}
							}
						}
					}

					if (window.focused == null) {
						// Focus is only set when nothing is focused yet, so an existing selection
						// survives a refresh.
						window.setFocusIndex(0);
					}

				}
			}
		}
	}

	public static UiHandler createFaceUi() {
		UiHandler handler = create(106);

		try {
			GridWindow window;
			// When grid 10601 is missing, null is returned and the handler is neither centered nor
			// pushed. An exception after this point is only printed, and the handler is still
			// centered and pushed.
			if ((window = (GridWindow)handler.getChildById(10601)) == null) {
				Logger.error((Object)"UIHandler.createFaceUI() error: window is null!!!!!!!!!!!");
				return null;
			}

			window.setWrap(true);

			for(int i = 0; i < window.getChildCount(); ++i) {
				GIcon icon;
				if ((icon = (GIcon)window.getChild(i)) != null) {
					// Each icon's index is its position in the grid, starting at 0.
					icon.setIndex(i);
				}
			}

			if (window.focused == null) {
				window.setFocusIndex(0);
			}
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}

		handler.centerRootPanel();
		push(handler);
		return handler;
	}

	public static void queueEventFour() {
		GameCanvas.queueEvent(4, true);
	}

	/**
	 * Refreshes the player's and partner's level, stat number, status icon and bars. Returns with
	 * no change for a null handler or no current player. An exception is printed and stops the
	 * remaining updates.
	 */
	public static void updatePlayerStats(UiHandler handler, byte layout, boolean showPartner) {
		if (handler == null) {
			return;
		} else {
			Player3 player;
			if ((player = GameWorld.currentPlayer) == null) {
				return;
			} else {
				Entity partner = player.getPartner();

				try {
					Object unusedIcon = null;
					Object unusedText = null;
					// Layout 2 skips the portrait and level number. The partner level is skipped
					// the same way further down.
					if (layout != 2) {
						GameIcon portraitIcon;
						if ((portraitIcon = (GameIcon)handler.getChildById(922)) != null) {
							portraitIcon.setIcon(Entity.defaultPortrait);
						}

						ImageNumber levelNumber;
						if ((levelNumber = (ImageNumber)handler.getChildById(923)) != null) {
							levelNumber.setNumberString(String.valueOf(player.getStat(106)));
						}
					}

					ImageNumber statNumber;
					if ((statNumber = (ImageNumber)handler.getChildById(966)) != null) {
						statNumber.setNumberString(String.valueOf(player.getStat(118)));
					}

					GIcon stateIcon;
					if ((stateIcon = (GIcon)handler.getChildById(11323)) != null) {
						stateIcon.setImageSet(Config.statusIcons, GameWorld.getGradeTier(false, (byte)0), 0, 3);
					}

					int firstLimit;
					int secondLimit;
					// Layout 0 fills the top bar from stats 1 and 0 and caps the two bars with
					// stats 2 and 3. Other layouts take the caps from stats 91 and 92 and leave
					// the top bar alone.
					if (layout == 0) {
						GameBar topBar;
						if ((topBar = (GameBar)handler.getChildById(957)) != null) {
							topBar.setRange(player.getStat(1), player.getStat(0));
						}

						firstLimit = player.getStat(2);
						secondLimit = player.getStat(3);
					} else {
						firstLimit = player.getStat(91);
						secondLimit = player.getStat(92);
					}

					GameBar firstBar;
					if ((firstBar = (GameBar)handler.getChildById(924)) != null) {
						firstBar.setRange(player.getStat(29), firstLimit);
					}

					GameBar secondBar;
					if ((secondBar = (GameBar)handler.getChildById(925)) != null) {
						secondBar.setRange(player.getStat(30), secondLimit);
					}

					GWidget partnerPanel;
					// Without panel 931 the method returns before any partner stat is read, even
					// when a partner exists.
					if ((partnerPanel = handler.getChildById(931)) == null) {
						return;
					}

					// A missing partner or showPartner false makes the panel unfocusable and skips
					// every partner widget.
					if (partner == null || !showPartner) {
						partnerPanel.setFocusable(false);
						return;
					}

					partnerPanel.setFocusable(showPartner);
					ImageNumber partnerLevel;
					if (layout != 2 && (partnerLevel = (ImageNumber)handler.getChildById(927)) != null) {
						partnerLevel.setNumberString(String.valueOf(partner.getStat(106)));
					}

					int partnerFirstLimit;
					int partnerSecondLimit;
					if (layout == 0) {
						GameBar partnerTopBar;
						if ((partnerTopBar = (GameBar)handler.getChildById(958)) != null) {
							partnerTopBar.setRange(partner.getStat(1), partner.getStat(0));
						}

						partnerFirstLimit = partner.getStat(2);
						partnerSecondLimit = partner.getStat(3);
					} else {
						partnerFirstLimit = partner.getStat(91);
						partnerSecondLimit = partner.getStat(92);
					}

					GameBar partnerFirstBar;
					if ((partnerFirstBar = (GameBar)handler.getChildById(928)) != null) {
						partnerFirstBar.setRange(partner.getStat(29), partnerFirstLimit);
					}

					GameBar partnerSecondBar;
					if ((partnerSecondBar = (GameBar)handler.getChildById(929)) != null) {
						partnerSecondBar.setRange(partner.getStat(30), partnerSecondLimit);
					}

				} catch (Exception ex) {
					Exception error = ex;
					ex.printStackTrace();
				}
			}
		}
	}

	public static void queueEventTwo() {
		GameCanvas.queueEvent(2, true);
	}

	/**
	 * Sets each notice widget's focusability from one player or world flag. Does nothing for a
	 * null handler or no current player.
	 */
	public static void updateNoticeIcons(UiHandler handler) {
		if (handler == null) {
			return;
		} else {
			try {
				Player3 player;
				if ((player = GameWorld.currentPlayer) == null) {
					return;
				}

				// All flags are read before any widget changes. An exception in any of these reads
				// skips every widget update below.
				boolean unreadMail = player.hasUnreadMail();
				PlayerBag bag = player.bag;
				boolean brokenItems = bag.appendBrokenItems(false, null);
				boolean flag8192 = player.hasFlag(8192);
				boolean flag16384 = player.hasFlag(16384);
				boolean flag32768 = player.hasFlag(32768);
				boolean pendingRequest = player.hasTeamRequest() || player.hasFriendRequest();
				boolean newTask = GameWorld.hasUnreadNotice();
				boolean skillPoints = player.hasSkillPoints();
				boolean giftNotice = GameWorld.isOnlineRewardActive();
				boolean eventNotice = GameWorld.isOnlineRewardOpen();
				boolean rankNotice = GameWorld.hasMinRank();
				boolean loginNotice = LoginLotteryDraw.canPlay();
				boolean activityNotice = GameWorld.isLotteryAvailable();
				boolean shopNotice = GameWorld.isFeatureReady();
				boolean guildNotice = GameWorld.isSkillFeatureReady();
				boolean rechargeNotice = GameWorld.isChargeActivityOpen();
				Object unusedRef = null;
				GWidget widget;
				if ((widget = handler.getChildById(11284)) != null) {
					widget.setFocusable(pendingRequest);
				}

				if ((widget = handler.getChildById(938)) != null) {
					widget.setFocusable(unreadMail);
				}

				if ((widget = handler.getChildById(937)) != null) {
					widget.setFocusable(brokenItems);
				}

				if ((widget = handler.getChildById(936)) != null) {
					widget.setFocusable(flag8192);
				}

				if ((widget = handler.getChildById(935)) != null) {
					widget.setFocusable(flag16384);
				}

				if ((widget = handler.getChildById(941)) != null) {
					widget.setFocusable(newTask);
				}

				if ((widget = handler.getChildById(942)) != null) {
					widget.setFocusable(flag32768);
				}

				// Three widgets share the skill point flag.
				if ((widget = handler.getChildById(11224)) != null) {
					widget.setFocusable(skillPoints);
				}

				if ((widget = handler.getChildById(11236)) != null) {
					widget.setFocusable(skillPoints);
				}

				if ((widget = handler.getChildById(11235)) != null) {
					widget.setFocusable(skillPoints);
				}

				if ((widget = handler.getChildById(11319)) != null) {
					widget.setFocusable(GameWorld.busy2);
				}

				if ((widget = handler.getChildById(11318)) != null) {
					widget.setFocusable(giftNotice);
				}

				if ((widget = handler.getChildById(11347)) != null) {
					widget.setFocusable(eventNotice);
				}

				if ((widget = handler.getChildById(11344)) != null) {
					widget.setFocusable(activityNotice);
				}

				if ((widget = handler.getChildById(11348)) != null) {
					widget.setFocusable(rankNotice);
				}

				if ((widget = handler.getChildById(11349)) != null) {
					widget.setFocusable(loginNotice);
				}

				if ((widget = handler.getChildById(11321)) != null) {
					widget.setFocusable(rechargeNotice);
				}

				GIcon stateIcon;
				if ((stateIcon = (GIcon)handler.getChildById(11323)) != null) {
					stateIcon.setImageSet(Config.statusIcons, GameWorld.getGradeTier(false, (byte)0), 0, 3);
				}

				// Widget 11325 always ends unfocusable, whatever the player state.
				if ((widget = handler.getChildById(11325)) != null) {
					widget.setFocusable(false);
				}

				if ((widget = handler.getChildById(51)) != null) {
					widget.setFocusable(GameCanvas.dirty);
				}

				// The ad's picture shows only while the ad is up (it expires, or is opened or dropped).
				if ((widget = handler.getChildById(52)) != null) {
					widget.setVisible(GameCanvas.dirty);
				}

				if ((widget = handler.getChildById(11353)) != null) {
					widget.setFocusable(shopNotice);
				}

				if ((widget = handler.getChildById(11355)) != null) {
					widget.setFocusable(guildNotice);
				}

			} catch (Exception ex) {
				Exception error = ex;
				ex.printStackTrace();
			}
		}
	}

	public static int getPanelHeight(UiHandler handler) {
		if (handler == null) {
			return 0;
		} else {
			GWidget panel;
			// Returns 0 for a null handler or when panel 921 is absent, so callers cannot tell
			// those cases from an empty panel.
			return (panel = handler.getChildById(921)) != null ? panel.getViewHeight() : 0;
		}
	}

	public static void updateMapPreview(UiHandler handler) {
		try {
			if (handler == null) {
				return;
			}

			// The preview is only rebuilt while GameCanvas.dirty is set. Otherwise the icon keeps
			// its last image.
			if (!GameCanvas.dirty) {
				return;
			}

			Object unusedRef = null;
			handler.getChildById(51);
			GameIcon previewIcon;
			if ((previewIcon = (GameIcon)handler.getChildById(52)) != null) {
				Image mapImage = null;
				if (GameCanvas.mapRenderer != null) {
					mapImage = TextFormat.loadImage(GameCanvas.mapRenderer.imageData, null);
				}

				// The map image is scaled to the icon's current view size, so the icon must
				// already be laid out.
				Image scaled = TextFormat.scaleImage(mapImage, previewIcon.getViewWidth(), previewIcon.getViewHeight(), true);
				previewIcon.setIcon(scaled);
			}

		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}
	}

	public static void openPlayerListMenu(UiHandler parent, GameItem item, Player3 player, UiHandler menu, GameItem sorter, int listMode, String title) {
		if (menu == null) {
			// With no menu given, a new one is created under parent. The paged list is then
			// attached to whichever menu is used.
			menu = createNamedMenu(null, null, null, UIAction.getInstance(), (byte)17, parent);
		}

		PagedList pagedList = PagedList.create(menu);
		pagedList.setPageItem(sorter);
		pagedList.setPageListener(player);
		pagedList.totalItems = listMode;
		Vector options;
		(options = new Vector()).addElement(Strings.get(4));
		options.addElement(Strings.get(152));
		// Strings 4 and 152 are always offered. String 153 is added for every listMode except 2.
		if (listMode != 2) {
			options.addElement(Strings.get(153));
		}

		refreshWindow(menu, title, Logger.toStringArray(options), item);
	}

	/**
	 * Fills the arena grid (20501) from the paged list's model. It needs a non-null handler, paged
	 * list and model, and returns early otherwise. Every row with an entry gets avatar, rank,
	 * profession, wins and win rate.
	 */
	public static void updateArenaUi(UiHandler handler, boolean recordPositions) {
		try {
			Logger.debug((Object)("=========更新竞技场UI???  istrue = " + recordPositions));
			if (handler == null) {
				Logger.debug((Object)"UIHandler.updateArenaUI() uiHandler == null???");
				return;
			} else {
				PagedList pagedList;
				if ((pagedList = handler.getPagedList()) == null) {
					return;
				} else {
					Arena arena;
					if ((arena = pagedList.getPageModel()) == null) {
						return;
					} else {
						// The absolute positions of labels 20504 and 20505 are stored into
						// arena.positions rows 0 and 1. A missing label leaves its row unchanged
						// and shows a message instead.
						if (recordPositions) {
							GWidget anchor;
							if ((anchor = (Label)handler.getChildById(20504)) != null) {
								arena.positions[0][0] = anchor.getAbsX();
								arena.positions[0][1] = anchor.getAbsY();
								Logger.debug((Object)("arena.drawXY[0][0]=" + arena.positions[0][0] + " arena.drawXY[0][1]=" + arena.positions[0][1]));
							} else {
								MessageManager.addNotice("记录时间的控件找不到");
							}

							if ((anchor = (Label)handler.getChildById(20505)) != null) {
								arena.positions[1][0] = anchor.getAbsX();
								arena.positions[1][1] = anchor.getAbsY();
								Logger.debug((Object)("arena.drawXY[2][0]=" + arena.positions[1][0] + " arena.drawXY[2][1]=" + arena.positions[1][1]));
							} else {
								MessageManager.addNotice("记录积分的控件找不到");
							}
						}

						GridWindow window;
						if ((window = handler.getMenuAt(20501)) == null) {
							return;
						} else {
							if (window.focused == null) {
								window.setFocusIndex(0);
							}

							Object unusedRef = null;
							Label switchLabel;
							if ((switchLabel = (Label)handler.getChildById(20518)) != null) {
								// The label text depends only on whether totalItems is 0.
								// openPlayerListMenu stores its listMode in the same field.
								if (pagedList.totalItems == 0) {
									switchLabel.setText("Đổi xem chiến");
								} else {
									switchLabel.setText("Đổi khiêu chiến");
								}
							}

							for(int i = 0; i < window.getChildCount(); ++i) {
								Menu row;
								if ((row = (Menu)window.getChild(i)) == null) {
									Logger.debug((Object)("updateArenaUI() container == null?? i=" + i));
								} else {
									Menu detail;
									if ((detail = (Menu)row.findChild(20507)) != null) {
										Player3 entry = arena.getEntry(i);
										// User data is set even when the entry is null, so a row
										// with no arena entry holds null instead of an earlier
										// player.
										row.setUserData(entry);
										Label stateLabel;
										if ((stateLabel = (Label)row.findChild(20513)) != null) {
											if (entry != null) {
												stateLabel.setFocusable(true);
												// State 0 and Arena.STATE_ACTIVE each map to a fixed
												// string. Any other state shows an empty label.
												if (entry.arenaState == 0) {
													stateLabel.setText(Strings.get(215));
												} else if (entry.arenaState == Arena.STATE_ACTIVE) {
													stateLabel.setText(Strings.get(181));
												} else {
													stateLabel.setText("");
												}
											} else {
												stateLabel.setFocusable(false);
												stateLabel.setText("");
											}
										}

										if (entry == null) {
											detail.setFocusable(false);
											// A row past the page's last fighter shows nothing of an earlier page.
											for (int id = 20510; id <= 20514; id++) {
												if (detail.findChild(id) instanceof Label) {
													((Label) detail.findChild(id)).setText("");
												}
											}
										} else {
											detail.setFocusable(true);
											GameIcon avatarIcon;
											if ((avatarIcon = (GameIcon)detail.findChild(20508)) != null) {
												Object unusedSprite = null;
												GameSprite sprite;
												(sprite = GameSprite.createSprite(entry.getIcon1())).setMirrored(true);
												avatarIcon.setContent(sprite);
											}

											ImageNumber rankNumber;
											if ((rankNumber = (ImageNumber)detail.findChild(20509)) != null) {
												rankNumber.setNumberString(String.valueOf(entry.getArenaRank()));
											}

											Label textLabel;
											if ((textLabel = (Label)detail.findChild(20510)) != null) {
												textLabel.setText(entry.getName() + " - " + ItemUtil.getJobName(entry.getJob()));
											}

											if ((textLabel = (Label)detail.findChild(20511)) != null) {
												textLabel.setText(new StringBuffer().append(entry.arenaScore).append("").toString());
											}

											if ((textLabel = (Label)detail.findChild(20512)) != null) {
												textLabel.setText(new StringBuffer().append(entry.pkWinRate).append("%").toString());
											}

											if ((textLabel = (Label)detail.findChild(20514)) != null) {
												textLabel.setText(TextFormat.format(Strings.get(177), new StringBuffer().append(entry.getLevel()).append("").toString()));
											}
										}
									}
								}
							}

						}
					}
				}
			}
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes the team boss grid (20001). Returns early for a null handler, a missing paged list
	 * or a null view; exceptions are printed and swallowed.
	 */
	public static void updateTeamBossUi(UiHandler handler, boolean recordPositions) {
		try {
			if (handler == null) {
				Logger.debug((Object)"UIHandler.updateTeamBossUI() uiHandler == null???");
				return;
			} else {
				PagedList pagedList;
				if ((pagedList = handler.getPagedList()) == null) {
					return;
				} else {
					TeamBoss teamBoss;
					if ((teamBoss = pagedList.getPageView()) == null) {
						return;
					} else {
						GridWindow window = handler.getMenuAt(20001);
						// Positions and boss bindings are only captured when recordPositions is
						// set and the window exists. Without it, existing bossRects, textPositions
						// and icon user data stay as they were.
						if (recordPositions && window != null) {
							if (window.focused == null) {
								window.setFocusIndex(0);
							}

							window.setWrap(true);
							// The array is rebuilt at the window's current item count, one {absX,
							// absY, viewWidth, viewHeight} row per item. A null item leaves its
							// row as zeros.
							teamBoss.bossRects = new int[window.getChildCount()][4];

							int i;
							GWidget widget;
							for(i = 0; i < window.getChildCount(); ++i) {
								if ((widget = window.getChild(i)) != null) {
									teamBoss.bossRects[i][0] = widget.getAbsX();
									teamBoss.bossRects[i][1] = widget.getAbsY();
									teamBoss.bossRects[i][2] = widget.getViewWidth();
									teamBoss.bossRects[i][3] = widget.getViewHeight();
								}
							}

							// Rows 0, 1 and 2 of textPositions take the absolute position of
							// labels 20004, 20005 and 20006. A missing label leaves its row
							// untouched.
							if ((widget = (Label)handler.getChildById(20004)) != null) {
								teamBoss.textPositions[0][0] = widget.getAbsX();
								teamBoss.textPositions[0][1] = widget.getAbsY();
								Logger.debug((Object)("teamBoss.drawXY[0][0]=" + teamBoss.textPositions[0][0] + " teamBoss.drawXY[0][1]=" + teamBoss.textPositions[0][1]));
							} else {
								MessageManager.addNotice("记录时间的控件找不到");
							}

							if ((widget = (Label)handler.getChildById(20005)) != null) {
								teamBoss.textPositions[1][0] = widget.getAbsX();
								teamBoss.textPositions[1][1] = widget.getAbsY();
								Logger.debug((Object)("teamBoss.drawXY[1][0]=" + teamBoss.textPositions[1][0] + " teamBoss.drawXY[1][1]=" + teamBoss.textPositions[1][1]));
							} else {
								MessageManager.addNotice("记录怪物数量的控件找不到");
							}

							if ((widget = (Label)handler.getChildById(20006)) != null) {
								teamBoss.textPositions[2][0] = widget.getAbsX();
								teamBoss.textPositions[2][1] = widget.getAbsY();
								Logger.debug((Object)("teamBoss.drawXY[2][0]=" + teamBoss.textPositions[2][0] + " teamBoss.drawXY[2][1]=" + teamBoss.textPositions[2][1]));
							} else {
								MessageManager.addNotice("记录积分的控件找不到");
							}

							for(i = 0; i < window.getChildCount(); ++i) {
								if ((widget = (GIcon)window.getChild(i)) != null) {
									BossInfo boss;
									if ((boss = teamBoss.getBoss(i)) != null) {
										// The slot records the grid index the boss was bound to,
										// so BossInfo and icon can be matched later.
										boss.slot = (byte)i;
										widget.setUserData(boss);
										widget.setFocusable(true);
									} else {
										widget.setFocusable(false);
									}
								}
							}
						}

						// This pass runs whether or not recordPositions is set. Each icon's frame
						// comes from the BossInfo stored as user data by the recording pass, so it
						// only reflects bosses bound in an earlier recording call. An icon with no
						// user data gets frame 4.
						if (window != null) {
							for(int i = 0; i < window.getChildCount(); ++i) {
								GIcon icon;
								if ((icon = (GIcon)window.getChild(i)) != null) {
									BossInfo boss = (BossInfo)icon.getUserData();
									ImageSet sheet = teamBoss.sprites;
									// frame 4 marks a missing or defeated boss, 3..0 follow the remaining health
									int frame;
									if (boss == null) {
										frame = 4;
									} else if (boss.count <= 0) {
										frame = 4;
									} else {
										byte hpPercent;
										// Worked example: hpPercent 45 is above 40 and at most 50,
										// so frame 1. 30 gives frame 3 and 51 gives frame 0. A
										// boss with hp at or below 0 takes frame 4 whatever its
										// percentage.
										if ((hpPercent = (byte) boss.count) <= 30) {
											frame = 3;
										} else if (hpPercent <= 40) {
											frame = 2;
										} else if (hpPercent <= 50) {
											frame = 1;
										} else {
											frame = 0;
										}
									}

									icon.setImageSet(sheet, frame, 0, 3);
								}
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}
	}

	/*
	 * Builds and refreshes the country, country-report and country-war screens. Widgets are looked up
	 * by numeric id, and any id that is not found is skipped without error, so a layout lacking a
	 * widget still opens.
	 */

   // Adds a header copied from headerTemplate, then one row per non-null entry built from rowTemplate.
   private static void fillList(Vector entries, GridWindow list, Menu rowTemplate, Label headerTemplate, String header) {
      if(entries != null && entries.size() > 0) {
         Label headerLabel;
         (headerLabel = (Label)headerTemplate.copy()).setText(header);
         list.addChild(headerLabel);

         for(int index = 0; index < entries.size(); ++index) {
            GeneralInfo entry;
            if((entry = (GeneralInfo)entries.elementAt(index)) != null) {
               Menu row;
               (row = (Menu)rowTemplate.copy()).setUserData(entry);
               Label valueLabel;
               // Only a row that has child 13503 gets a value. Otherwise the duplicated row is
               // added as it is.
               if((valueLabel = (Label)row.findChild(13503)) != null) {
                  valueLabel.setRichText(entry.getTitle());
               }

               list.addChild(row);
            }
         }
      }
   }

   public static void createCountryReportUI(CountryWar report) {
      if(report == null) {
         return;
      }

      // The war's cached team and report lists are cleared before it becomes the paged list's
      // source, so its tabs load them afresh; the first fill runs before push so the screen
      // opens already populated.
      report.clearLists();
      UiHandler ui;
      PagedList.create(ui = create(143)).setPageCountry(report);
      ui.layout = UIAction.getInstance();
      ui.centerRootPanel();
      updateCountryReportUI(ui);
      push(ui);
   }

   public static void updateCountryReportUI(UiHandler ui) {
      if(ui == null) {
         return;
      }

      try {
         PagedList pagedList;
         if((pagedList = ui.getPagedList()) == null) {
            return;
         }

         CountryWar report;
         if((report = pagedList.getPageCountry()) == null) {
            return;
         }

         GridWindow tabs;
         if((tabs = ui.getMenuAt(14305)) == null) {
            return;
         }

         // With no focused tab the first tab is chosen, so tabEvent below always comes from a real
         // tab.
         if(tabs.focused == null) {
            tabs.setFocusIndex(0);
         }

         // Tab 14306 lists garrisons, 14316 the battle log, and 14307 the troops. Any other event
         // leaves the list empty after the clear below.
         int tabEvent = tabs.focused.getEvent();
         GridWindow list;
         if((list = ui.getMenuAt(14304)) == null) {
            return;
         }

         // The list is cleared before every fill, so switching tabs never mixes rows from two
         // tabs.
         list.removeAll();
         Label firstHeader = (Label)ui.getChildById(14301);
         Label secondHeader = (Label)ui.getChildById(14302);
         Label thirdHeader = (Label)ui.getChildById(14303);
         if(tabEvent == 14306) {
            if(firstHeader != null) {
               firstHeader.setText("V\u1ecb tr\u00ed");
            }

            if(secondHeader != null) {
               secondHeader.setText("\u0110\u1ed9 b\u1ec1n");
            }

            if(thirdHeader != null) {
               thirdHeader.setText("Qu\u00e2n \u0111\u1ed9i/L\u00ednh");
            }

            Menu rowTemplate;
            if((rowTemplate = (Menu)ui.getChildById(14308)) == null) {
               return;
            }

            for(int index = 0; index < report.builds.length; ++index) {
               Menu row = (Menu)rowTemplate.copy();
               EquipInfo garrison;
               if((garrison = report.builds[index]) != null) {
                  Label positionLabel;
                  if((positionLabel = (Label)row.findChild(14309)) != null) {
                     positionLabel.setText(garrison.name);
                  }

                  Label durabilityLabel;
                  if((durabilityLabel = (Label)row.findChild(14310)) != null) {
                     durabilityLabel.setText(garrison.getDurabilityText());
                  }

                  Label troopsLabel;
                  if((troopsLabel = (Label)row.findChild(14311)) != null) {
                     troopsLabel.setText(garrison.minRank + "/" + garrison.maxRank);
                  }

                  list.addChild(row);
               }
            }
         } else if(tabEvent == 14316) {
            if(firstHeader != null) {
               firstHeader.setText("T\u00ecnh h\u00ecnh hi\u1ec7p \u0111\u1ea5u");
            }

            if(secondHeader != null) {
               // Unused columns are blanked so the header text of the previously shown tab does
               // not linger.
               secondHeader.setText("");
            }

            if(thirdHeader != null) {
               thirdHeader.setText("");
            }

            Label lineTemplate;
            if((lineTemplate = (Label)ui.getChildById(14317)) == null) {
               return;
            }

            if(report.reportLines == null) {
               return;
            }

            for(int index = 0; index < report.reportLines.size(); ++index) {
               String line;
               // Null or empty log lines, as judged by Logger.isEmpty, produce no row.
               if(!Logger.isEmpty(line = (String)report.reportLines.elementAt(index))) {
                  Label lineLabel;
                  (lineLabel = (Label)lineTemplate.copy()).setText(line);
                  list.addChild(lineLabel);
               }
            }
         } else if(tabEvent == 14307) {
            if(firstHeader != null) {
               firstHeader.setText("V\u1ecb tr\u00ed");
            }

            if(secondHeader != null) {
               secondHeader.setText("Qu\u00e2n xu\u1ea5t chi\u1ebfn");
            }

            if(thirdHeader != null) {
               thirdHeader.setText("");
            }

            Menu rowTemplate;
            if((rowTemplate = (Menu)ui.getChildById(14312)) == null) {
               return;
            }

            if(report.allyTeams == null) {
               return;
            }

            for(int index = 0; index < report.allyTeams.size(); ++index) {
               HolderList troop;
               if((troop = (HolderList)report.allyTeams.elementAt(index)) != null) {
                  Menu row;
                  (row = (Menu)rowTemplate.copy()).setUserData(troop);
                  Label troopLabel;
                  if((troopLabel = (Label)row.findChild(14313)) != null) {
                     // The name of the team's build position is wrapped in the brackets U+3010 and
                     // U+3011, and the two %U slots take the team's count (level) and the
                     // holder's name. A null holder gets the fallback text. For example, 12 give
                     // "[12 ...]" followed by the name.
                     String countryText = "\u3010" + CountryWar.getBuildName(troop.rank, true) + "\u3011";
                     String text;
                     troopLabel.setText(text = countryText + " " + TextFormat.format("[%U ng\u01b0\u1eddi]%U", new String[]{troop.level + "", troop.holder != null ? troop.holder.getName() : "Ch\u01b0a bi\u1ebft"}));
                  }

                  list.addChild(row);
               }
            }
         }

         // Any exception thrown while filling is caught and printed, so a failure mid-fill leaves
         // the list partly built.
         if(list.focused == null) {
            list.setFocusIndex(0);
         }

         list.pack();
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   public static void createCountryArmyUI() {
      Country country;
      // Without a current country, the screen is not created at all.
      if((country = Country.readCountryInfo()) == null) {
         Logger.error("UIHandler.createCountryArmyUI() !!!");
         return;
      }

      UiHandler ui;
      PagedList.create(ui = create(136)).setPageSorter(country);
      ui.layout = UIAction.getInstance();
      ui.centerRootPanel();
      updateCountryArmyUI(ui, country, true);
      push(ui);
   }

   public static void updateCountryArmyUI(UiHandler ui, Country country, boolean rebuild) {
      if(ui == null) {
         return;
      }

      try {
         Menu container = ui.container;
         // Detach all tab panels, then attach only the one of the selected tab.
         container.removeChild(ui.getChildById(13631), false);
         container.removeChild(ui.getChildById(13809), false);
         container.removeChild(ui.getChildById(13906), false);
         // This is the default tab when the tab window is missing or has no focus.
         int tabEvent = 13623;
         GridWindow tabs;
         if((tabs = ui.getMenuAt(13630)) != null && tabs.focused != null) {
            tabEvent = tabs.focused.getEvent();
         }

         if(tabs != null) {
            // This syncs the highlighted tab with tabEvent, including the fallback default.
            tabs.select(tabs.indexOfEvent(tabEvent));
         }

         Logger.log("UIHandler.updateCountryArmyUI() tabEvent = " + tabEvent);
         GWidget panel;
         switch(tabEvent) {
         case 13623:
            panel = ui.getChildById(13631);
            container.addChild(panel);
            break;
         case 13624: {
            GWidget heroPanel;
            if((heroPanel = ui.getChildById(13809)) == null) {
               // The hero panel comes from layout 138 and is copied in only the first time it is
               // needed. Later calls find 13809 already present.
               ui.copyChildren(create(138));
               heroPanel = ui.getChildById(13809);
            }

            container.addChild(heroPanel);
            break;
         }
         case 13625:
            if((panel = ui.getChildById(13906)) == null) {
               // The soldier panel is loaded lazily from layout 139 in the same way.
               ui.copyChildren(create(139));
               panel = ui.getChildById(13906);
            }

            container.addChild(panel);
            break;
         default:
            break;
         }

         // Content is filled only after the panel is attached, because the update methods look its
         // widgets up through ui.
         switch(tabEvent) {
         case 13623:
            updateCountryInfo(ui, country);
            break;
         case 13624:
            updateCountryHeroCenter(ui, country);
            break;
         case 13625:
            updateCountrySoldierUI(ui, country, true);
            break;
         default:
            break;
         }

         ui.centerRootPanel();
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   public static void updateCountryHeroCenter(UiHandler ui, Country country) {
      if(ui != null && country != null) {
         try {
            PagedList pagedList;
            if((pagedList = ui.getPagedList()) == null) {
               return;
            }

            // listType is 1-based. listType 1 selects mode 0 with panel 13802 and row template
            // 13807, and every other value selects mode 1 with 13804 and 13808.
            int listMode = country.listType != 1 ? 1 : 0;
            GWidget firstPanel;
            if((firstPanel = (Menu)ui.getChildById(13802)) != null) {
               firstPanel.setVisible(listMode == 0);
            }

            GWidget secondPanel;
            if((secondPanel = (Menu)ui.getChildById(13804)) != null) {
               secondPanel.setVisible(listMode == 1);
            }

            GridWindow tabs;
            if((tabs = ui.getMenuAt(13813)) != null) {
               // The tab index is listType - 1, so listType 1 focuses tab 0.
               tabs.setFocusIndex(country.listType - 1);
            }

            Label filterLabel;
            if((filterLabel = (Label)ui.getChildById(13803)) != null) {
               String filterText = "L\u1ecdc";
               // A negative listSubType means no filter, and the default label is kept. The "all"
               // entry of showTypeFilterMenu sends -1.
               if(country.listSubType >= 0) {
                  filterText = ItemUtil.getName(country.listSubType);
               }

               filterLabel.setText(filterText);
            }

            Menu rowTemplate;
            if(listMode != 0) {
               rowTemplate = (Menu)ui.getChildById(13808);
            } else {
               rowTemplate = (Menu)ui.getChildById(13807);
            }

            GridWindow list;
            if((list = ui.getMenuAt(13801)) != null) {
               // The template is set before the item count is read, and that count becomes the
               // page size and the number of rows filled.
               list.setTemplate(rowTemplate);
               pagedList.setPageDisplayNum(list.getChildCount());

               // Row i shows country.getSoldier(i). A slot with no hero gets null data.
               for(int index = 0; index < list.getChildCount(); ++index) {
                  Player3 hero;
                  // Heroes with flag 64 are shown as empty slots.
                  if((hero = (Player3) country.getSoldier(index)) != null && hero.hasFlag(64)) {
                     hero = null;
                  }

                  Menu row;
                  if((row = (Menu)list.getChild(index)) != null) {
                     row.setUserData(hero);
                  }

                  // This runs even when the row is null, so bindHeroWidget receives whatever
                  // getItemAt returned.
                  updateModelInfo(row, hero, -1);
               }

               if(list.focused == null) {
                  list.setFocusIndex(0);
               }
            }
         } catch (Exception var1) {
            var1.printStackTrace();
         }
      }
   }

   public static void updateCountrySoldierUI(UiHandler ui, Country country, boolean rebuild) {
      if(ui == null) {
         return;
      }

      try {
         // The shared country header is refreshed together with the soldier list.
         updateCountryInfo(ui, country);
         GridWindow list;
         if((list = ui.getMenuAt(13901)) != null) {
            for(int index = 0; index < list.getChildCount(); ++index) {
               EquipInfo garrison;
               Menu row;
               // Rows with no garrison, or with no widget, are left untouched and keep what they
               // showed before.
               if((garrison = country.getBuild(index)) != null && (row = (Menu)list.getChild(index)) != null) {
                  row.setUserData(garrison);
                  Label nameLabel;
                  if((nameLabel = (Label)row.findChild(13903)) != null) {
                     nameLabel.setText(garrison != null ? garrison.getHeader() : "");
                  }

                  GWidget activeMark;
                  if((activeMark = (Label)row.findChild(13905)) != null) {
                     activeMark.setVisible(garrison != null && garrison.hasCounterpart());
                  }

                  GWidget presentMark;
                  if((presentMark = (Label)row.findChild(13904)) != null) {
                     presentMark.setVisible(garrison != null);
                  }
               }
            }

            if(list.focused == null) {
               list.setFocusIndex(0);
            }
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   private static void updateCountryInfo(UiHandler ui, Country country) {
      if(ui == null) {
         return;
      }

      if(country == null) {
         return;
      }

      try {
         Label nameLabel;
         if((nameLabel = (Label)ui.getChildById(13601)) != null) {
            nameLabel.setText(country.countryName);
         }

         Label leaderLabel;
         if((leaderLabel = (Label)ui.getChildById(13602)) != null) {
            leaderLabel.setText(country.kingName);
         }

         Label levelLabel;
         if((levelLabel = (Label)ui.getChildById(13603)) != null) {
            // The level is substituted into text resource 177. For example, level 7 is passed as
            // "7".
            levelLabel.setText(TextFormat.format(Strings.get(177), country.tier + ""));
         }

         Label titleLabel;
         if((titleLabel = (Label)ui.getChildById(13604)) != null) {
            titleLabel.setText(country.getTitleText());
         }

         Label memberLabel;
         if((memberLabel = (Label)ui.getChildById(13605)) != null) {
            memberLabel.setText(country.memberCount + "");
         }

         Label rankLabel;
         if((rankLabel = (Label)ui.getChildById(13606)) != null) {
            rankLabel.setText(country.rank + "");
         }

         Label prestigeLabel;
         if((prestigeLabel = (Label)ui.getChildById(13607)) != null) {
            prestigeLabel.setText(country.prestige + "");
         }

         Label supplyLabel;
         if((supplyLabel = (Label)ui.getChildById(13608)) != null) {
            // This is shown as current / maximum. For example, armyPower 120 with armyPowerCap
            // 500 gives "120 / 500".
            supplyLabel.setText(country.armyPower + " / " + country.armyPowerCap);
         }

         Label defenseLabel;
         if((defenseLabel = (Label)ui.getChildById(13609)) != null) {
            defenseLabel.setText(country.statA + " / " + country.statB);
         }

         Label territoryLabel;
         if((territoryLabel = (Label)ui.getChildById(13610)) != null) {
            territoryLabel.setText(country.statC + "");
         }

         Label taxLabel;
         if((taxLabel = (Label)ui.getChildById(13611)) != null) {
            // For example, a taxRate of 15 gives "15%".
            taxLabel.setText(country.taxRate + "%");
         }

         Label capitalLabel;
         if((capitalLabel = (Label)ui.getChildById(13612)) != null) {
            capitalLabel.setText(country.getCapitalText());
         }

         Label allianceLabel;
         if((allianceLabel = (Label)ui.getChildById(13613)) != null) {
            allianceLabel.setText(country.getUnionNameOrNone());
         }

         Label enemyLabel;
         if((enemyLabel = (Label)ui.getChildById(13614)) != null) {
            enemyLabel.setText(country.getAllianceName());
         }

         Label policyLabel;
         if((policyLabel = (Label)ui.getChildById(13615)) != null) {
            policyLabel.setText(country.getRemainingTime());
         }

         Label foodLabel;
         if((foodLabel = (Label)ui.getChildById(13617)) != null) {
            foodLabel.setText(country.getCopperText());
         }

         Label woodLabel;
         if((woodLabel = (Label)ui.getChildById(13618)) != null) {
            woodLabel.setText(country.getWoodText());
         }

         Label stoneLabel;
         if((stoneLabel = (Label)ui.getChildById(13619)) != null) {
            stoneLabel.setText(country.getStoneText());
         }

         Label ironLabel;
         if((ironLabel = (Label)ui.getChildById(13620)) != null) {
            ironLabel.setText(country.getIronText());
         }

         Label goldLabel;
         if((goldLabel = (Label)ui.getChildById(13621)) != null) {
            goldLabel.setText(country.getGoldText());
         }

         Label incomeLabel;
         if((incomeLabel = (Label)ui.getChildById(13622)) != null) {
            incomeLabel.setText(country.getSilverText());
         }

         Label onlineLabel;
         if((onlineLabel = (Label)ui.getChildById(13632)) != null) {
            onlineLabel.setText(country.statD + "");
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   public static void showGarrisonMenu(UiHandler ui, EquipInfo garrison) {
      // On platforms without popup menus this does nothing.
      if(!Platform.isPopupMenuSupported()) {
         return;
      }

      if(garrison != null && garrison.counterpart != null) {
         // items and events are parallel vectors, so entry i of one pairs with entry i of the
         // other. The last entry carries event -1.
         Vector items = new Vector();
         Vector events = new Vector();
         Logger.addMenuItem(items, Strings.get(140), events, 30103);
         Logger.addMenuItem(items, Strings.get(4), events, -1);
         createNamedMenu(garrison.counterpart.describe(true), Logger.toStringArray(items), events, UIAction.getInstance(), (byte)21, ui);
      }
   }

   public static void showTypeFilterMenu(UiHandler ui) {
      Vector items = new Vector();
      Vector events = new Vector();
      // This is added directly so that its event -1 stays at index 0, matching the first label.
      items.addElement("T\u1ea5t c\u1ea3");
      events.addElement(new Integer(-1));
      // Each entry's event is the unit type id passed to UnitType.getName, so choosing it stores
      // that id as the filter.
      Logger.addMenuItem(items, ItemUtil.getName((byte)10), events, 10);
      Logger.addMenuItem(items, ItemUtil.getName((byte)11), events, 11);
      Logger.addMenuItem(items, ItemUtil.getName((byte)5), events, 5);
      Logger.addMenuItem(items, ItemUtil.getName((byte)6), events, 6);
      Logger.addMenuItem(items, ItemUtil.getName((byte)7), events, 7);
      Logger.addMenuItem(items, ItemUtil.getName((byte)9), events, 9);
      Logger.addMenuItem(items, Strings.get(4), events, -1);
      createMenuWithDefault(Logger.toStringArray(items), events, -1, UIAction.getInstance(), (short)29, ui);
   }

   public static void createCountryWarFightList() {
      Player3 hero;
      if((hero = GameWorld.currentPlayer) == null) {
         return;
      }

      UiHandler ui;
      PagedList pagedList = PagedList.create(ui = create(141));
      // The source is a new Country built from the current hero's country id, not
      // Country.getCurrent().
      pagedList.setPageSorter(new Country(hero.getCountryId()));
      ui.layout = UIAction.getInstance();
      ui.centerRootPanel();
      // The tab and page widgets come from layout 142. They must be copied in before the lookups
      // below, or every lookup would miss.
      ui.copyChildren(create(142));
      GridWindow tabs;
      if((tabs = ui.getMenuAt(14101)) == null) {
         Logger.error("[ERROR] UIHandler.createCountryWarFightList() tabWindow == null???");
         return;
      }

      // Focus is forced to the first tab so that doWarUnionEvent below has an event to use.
      tabs.setFocusIndex(0);
      if(tabs.focused == null) {
         Logger.error("[ERROR] UIHandler.createCountryWarFightList() tabWindow.focusWidget == null???");
         return;
      }

      Menu warListWindow;
      if((warListWindow = ui.getMenuAt(14205)) == null) {
         Logger.error("UIHandler.createCountryWarFightList() Tab\u56fd\u6218\u5217\u8868Window == null");
      }

      GWidget ownWarTab;
      if((ownWarTab = ui.getChildById(14103)) != null && warListWindow != null) {
         // Each tab is registered as a page keyed by its event, with the window's item count as
         // its page size. Tabs 14103 and 14104 share window 14205.
         pagedList.initCache(ownWarTab.getEvent(), warListWindow.getChildCount(), 0, null);
      }

      GWidget otherWarTab;
      if((otherWarTab = ui.getChildById(14104)) != null) {
         if(warListWindow != null) {
            pagedList.initCache(otherWarTab.getEvent(), warListWindow.getChildCount(), 0, null);
         } else {
            Logger.error("UIHandler.createCountryWarFightList() Tab\u5176\u5b83\u56fd\u6218Window == null");
         }
      }

      GWidget statsTab;
      Menu statsWindow;
      if((statsTab = ui.getChildById(14105)) != null && (statsWindow = ui.getMenuAt(14206)) != null) {
         pagedList.initCache(statsTab.getEvent(), statsWindow.getChildCount(), 0, null);
      }

      // This populates the first tab through the normal tab handler before the screen is opened.
      UIAction.doWarUnionEvent(ui, tabs.focused.getEvent());
      push(ui);
   }

   public static void updateCountryWarUI(UiHandler ui, Country country, boolean rebuild) {
      if(ui == null) {
         return;
      }

      try {
         Menu container = ui.container;
         // Panels are swapped and the root re-centered only when rebuild is true. Otherwise only
         // the content of the current tab is refreshed.
         if(rebuild) {
            container.removeChild(ui.getChildById(14201), false);
            container.removeChild(ui.getChildById(14207), false);
            container.removeChild(ui.getChildById(14205), false);
            container.removeChild(ui.getChildById(14206), false);
         }

         // This is the default tab when there is no tab window or no focus.
         int tabEvent = 14102;
         GridWindow tabs;
         if((tabs = ui.getMenuAt(14101)) != null && tabs.focused != null) {
            tabEvent = tabs.focused.getEvent();
         }

         if(tabs != null) {
            tabs.select(tabs.indexOfEvent(tabEvent));
         }

         Logger.log("UIHandler.updateCountryArmyUI() tabEvent = " + tabEvent);
         if(rebuild) {
            switch(tabEvent) {
            case 14102:
               container.addChild(ui.getChildById(14201));
               container.addChild(ui.getChildById(14207));
               break;
            case 14103:
            // Both tabs use panel 14205. They differ only in which list is passed in below.
            case 14104:
               container.addChild(ui.getChildById(14205));
               break;
            case 14105:
               container.addChild(ui.getChildById(14206));
               break;
            default:
               break;
            }
         }

         switch(tabEvent) {
         case 14102:
            updateFactionTab(ui, country);
            break;
         case 14103:
            // country must be non-null here. A null country throws, and the exception is printed
            // by the catch.
            setCommandSlots(ui, country.warListOne);
            break;
         case 14104:
            setCommandSlots(ui, country.warListTwo);
            break;
         case 14105:
            setSheetText(ui, country);
            break;
         default:
            break;
         }

         if(rebuild) {
            ui.centerRootPanel();
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   private static void updateFactionTab(UiHandler ui, Country country) {
      if(ui == null) {
         return;
      }

      try {
         GWidget createPanel;
         if((createPanel = (Menu)ui.getChildById(14106)) != null) {
            // Panel 14106 is always hidden by this method.
            createPanel.setVisible(false);
         }

         // Any leagueId above 0 counts as membership. Zero or negative shows the no-faction panel
         // and hint instead.
         int inFaction = country.leagueId > 0L ? 1 : 0;
         GWidget memberPanel;
         if((memberPanel = (Menu)ui.getChildById(14201)) != null) {
            memberPanel.setVisible(inFaction == 1);
         }

         GWidget noFactionPanel;
         if((noFactionPanel = (Menu)ui.getChildById(14207)) != null) {
            noFactionPanel.setVisible(inFaction == 0);
         }

         if(inFaction == 1) {
            Label factionLabel;
            if((factionLabel = (Label)ui.getChildById(14203)) != null) {
               factionLabel.setText(country.unionName);
            }

            Menu rowTemplate = (Menu)ui.getChildById(14215);
            GridWindow memberList;
            if((memberList = ui.getMenuAt(14202)) != null && rowTemplate != null) {
               // The member list is rebuilt from scratch on every call.
               memberList.removeAll();

               for(int index = 0; country.unionMembers != null && index < country.unionMembers.size(); ++index) {
                  Country member;
                  // The range check guards against unionMembers shrinking while it is being
                  // read.
                  if(!Logger.isOutOfRange(index, country.unionMembers) && (member = (Country)country.unionMembers.elementAt(index)) != null) {
                     Menu row;
                     (row = (Menu)rowTemplate.copy()).setUserData(member);
                     Label memberName;
                     if((memberName = (Label)row.findChild(14216)) != null) {
                        memberName.setText(member.getDisplayName());
                     }

                     Label joinLabel;
                     if((joinLabel = (Label)row.findChild(14217)) != null) {
                        // A leader (flag 8388608) shows the leader mark and text instead of the
                        // member's war mode.
                        joinLabel.setVisible(!member.hasFlag(8388608));
                        joinLabel.setText(Country.modeText(member.getWarState()));
                     }

                     GWidget leaderMark;
                     if((leaderMark = (Label)row.findChild(14218)) != null) {
                        leaderMark.setVisible(member.hasFlag(8388608));
                     }

                     GWidget leaderText;
                     if((leaderText = (Label)row.findChild(14219)) != null) {
                        leaderText.setVisible(member.hasFlag(8388608));
                     }

                     memberList.addChild(row);
                  }
               }

               // Layout is refreshed before focus is set, so focusing index 0 sees the new rows.
               memberList.pack();
               if(memberList.focused == null) {
                  memberList.setFocusIndex(0);
                  return;
               }
            }

            return;
         }

         Label hintLabel;
         if((hintLabel = (Label)ui.getChildById(14208)) != null) {
            // The first %U receives the two colour-wrapped amounts, "KNB100" and "Bạc1000000"
            // followed by spaces, because int concatenation gives "KNB" + 100 = "KNB100". The
            // second %U receives "5".
            hintLabel.setText(TextFormat.format("Qu\u1ed1c gia c\u1ee7a mi kh\u00f4ng thu\u1ed9c th\u1ebf l\u1ef1c n\u00e0o. Mi c\u00f3 th\u1ec3 t\u1ea1o th\u1ebf l\u1ef1c c\u1ee7a m\u00ecnh\uff0cho\u1eb7c th\u00f4ng qua \u201cTh\u1ebf l\u1ef1c kh\u00e1c\u201d ch\u1ecdn 1 th\u1ebf l\u1ef1c \u0111\u1ec3 gia nh\u1eadp. (Gia nh\u1eadp th\u1ebf l\u1ef1c c\u1ea7n c\u1ea5p qu\u1ed1c gia \u0111\u1ea1t c\u1ea5p 5 tr\u1edf l\u00ean)\n\nT\u1ea1o th\u1ebf l\u1ef1c qu\u1ed1c gia c\u1ea7n qu\u1ed1c gia chi: (Qu\u1ed1c gia \u0111\u1ea1t Lv 8 tr\u1edf l\u00ean)\n%UCh\u1ec9 L\u1ec7nh Th\u01b0%U", new String[]{RichText.wrapWithColor("KNB" + 100, 16776960) + "  " + RichText.wrapWithColor("B\u1ea1c" + 1000000, 12867346) + "  ", 5 + ""}));
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

	// 游戏内各种UI面板和页面的创建

    private static void setCommandSlots(final UiHandler ui, final Vector candidates) {
        if (ui == null) {
            return;
        }
        try {
            final GWidget commandPanel = (Menu) ui.getChildById(14106);
            if (commandPanel != null) {
                commandPanel.setEnabledFlag(true);
            }
            final GridWindow slotList = ui.getMenuAt(14205);
            if (slotList == null) {
                return;
            }
            // Focus resets to row 0 only when nothing is focused, so a refresh keeps the current
            // selection.
            if (slotList.focused == null) {
                slotList.setFocusIndex(0);
            }
            for (int slotIndex = 0; slotIndex < slotList.getChildCount(); ++slotIndex) {
                final Menu slotRow = (Menu) slotList.getChild(slotIndex);
                if (slotRow != null) {
                    Country candidate = null;
                    // Rows past the end of candidates get null data, and all their children are
                    // disabled.
                    if (!Logger.isOutOfRange(slotIndex, candidates)) {
                        candidate = (Country) candidates.elementAt(slotIndex);
                    }
                    slotRow.setUserData(candidate);
                    // 没有数据的行不可操作
                    for (int childIdx = 0; childIdx < slotRow.getChildCount(); ++childIdx) {
                        slotRow.getChild(childIdx).setEnabledFlag(candidate != null);
                    }
                    // Label text is written only for filled rows. Empty rows are made inert by
                    // disabling their children instead of clearing text.
                    if (candidate != null) {
                        final Label attackLabel = (Label) slotRow.findChild(14211);
                        if (attackLabel != null) {
                            attackLabel.setText(candidate.attackerName);
                        }
                        final Label defendLabel = (Label) slotRow.findChild(14213);
                        if (defendLabel != null) {
                            defendLabel.setText(candidate.defenderName);
                        }
                        final Label guardLabel = (Label) slotRow.findChild(14214);
                        if (guardLabel != null) {
                            guardLabel.setText(candidate.warTime);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private static void setSheetText(final UiHandler ui, final Country parent) {
        if (ui == null) {
            return;
        }
        try {
            final GWidget commandPanel = (Menu) ui.getChildById(14106);
            if (commandPanel != null) {
                commandPanel.setEnabledFlag(true);
            }
            final GridWindow slotList = ui.getMenuAt(14206);
            if (slotList == null) {
                return;
            }
            if (slotList.focused == null) {
                slotList.setFocusIndex(0);
            }
            for (int slotIndex = 0; slotIndex < slotList.getChildCount(); ++slotIndex) {
                final Menu slotRow = (Menu) slotList.getChild(slotIndex);
                if (slotRow != null) {
                    Country candidate = null;
                    // The slot list is filled from parent.unionList by index, one row per entry.
                    if (!Logger.isOutOfRange(slotIndex, parent.unionList)) {
                        candidate = (Country) parent.unionList.elementAt(slotIndex);
                    }
                    slotRow.setUserData(candidate);
                    final Label nameLabel = (Label) slotRow.findChild(14222);
                    if (nameLabel != null) {
                        // Unlike setCommandSlots, empty rows get their name cleared to "" and
                        // their two markers disabled.
                        nameLabel.setText((candidate != null) ? candidate.getLabel() : "");
                    }
                    final GWidget widget1 = (Label) slotRow.findChild(14223);
                    if (widget1 != null) {
                        widget1.setEnabledFlag(candidate != null);
                    }
                    final GWidget widget2 = (Label) slotRow.findChild(14224);
                    if (widget2 != null) {
                        widget2.setEnabledFlag(candidate != null);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCombatDialog(final Country target, final UiHandler parent, final Country extra) {
        String title = "";
        // labels and values stay index-aligned, and the value at index i is the result for label
        // i. Line 194 appends to both directly to keep that alignment.
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        if (target != null) {
            final byte state = target.getWarState();
            title = target.getWarStatusText();

            Logger.addMenuItem(labels, target.countryName, values, 14220);

            // State 2 or 3 adds the enemy general entry. Only state 2 also adds the 30110 entry.
            if (state == 2 || state == 3) {
                Logger.addMenuItem(labels, TextFormat.format("%U (\u0110\u1ecbch)", target.opponentName), values, 14290);
                if (state == 2) {
                    Logger.addMenuItem(labels, "Xin vi\u1ec7n qu\u00e2n", values, 30110);
                }
            }

            // When flag 0x400000 is set, the 14218/14219 pair replaces the 30107/30108 pair. That
            // second pair also needs isGameOpen((byte) 1).
            if (!target.hasFlag(0x400000)) {
                if (GameWorld.isGameOpen((byte) 1)) {
                    Logger.addMenuItem(labels, "K\u00edch kh\u1ecfi th\u1ebf l\u1ef1c", values, 30107);
                    Logger.addMenuItem(labels, "Nh\u01b0\u1eddng ch\u1ee9c min ch\u1ee7", values, 30108);
                }
            } else {
                Logger.addMenuItem(labels, "\u0110\u1ed3ng \u00fd y\u00eau c\u1ea7u", values, 14218);
                Logger.addMenuItem(labels, "T\u1eeb ch\u1ed1i y\u00eau c\u1ea7u", values, 14219);
            }
        }

        // The closing entry with value -1 is always appended, so even a null target opens a list
        // with an empty title and this single entry.
        Logger.addMenuItem(labels, Strings.get(4), values, -1);
        createNamedMenu(title, Logger.toStringArray(labels), values, UIAction.getInstance(), (byte) 0x17, parent);
    }

    /**
     * Nothing opens for a null target or an empty or missing alliance list. The list opens without
     * a parent window.
     */
    public static void showSubordinateList(final Country target) {
        if (target == null) {
            return;
        }
        if (target.unionMembers == null || target.unionMembers.isEmpty()) {
            return;
        }

        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        // Null members are skipped, so the list can be shorter than unionMembers. Values hold
        // countryId for the shown entries only.
        for (int i = 0; i < target.unionMembers.size(); ++i) {
            final Country item = (Country) target.unionMembers.elementAt(i);
            if (item != null) {
                Logger.addMenuItem(labels, item.getDisplayName(), values, item.countryId);
            }
        }

        createMenuWithDefault(Logger.toStringArray(labels), values, -1, UIAction.getInstance(), (short) 0x1f, null);
    }

    /**
     * Nothing opens unless the parent window owns a PagedList.
     */
    public static void showOfficerAppointment(final Country target, final UiHandler parent) {
        if (target == null || parent == null) {
            return;
        }

        final PagedList manager = parent.getPagedList();
        if (manager == null) {
            return;
        }

        final String title = target.getUnionNameOrNone();
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        Logger.addMenuItem(labels, TextFormat.format("%U (C\u00f4ng)", target.attackerName), values, target.attackerId);
        Logger.addMenuItem(labels, TextFormat.format("%U (Th\u1ee7)", target.defenderName), values, target.defenderId);

        if (target.getWarState() == 2) {
            labels.addElement("Xin vi\u1ec7n qu\u00e2n");
            // -10 is an id outside the event range used by the other entries. It is added only
            // for a formal war (state 2), as in showCombatDialog.
            values.addElement(new Integer(-10));
        }

        Logger.addMenuItem(labels, Strings.get(4), values, -1);
        createNamedMenu(title, Logger.toStringArray(labels), values, UIAction.getInstance(), (byte) 0x18, parent);
    }

    public static void showWarDeclareMenu(final UiHandler parent, final Country target) {
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        Logger.addMenuItem(labels, "Ch\u00ednh th\u1ee9c tuy\u00ean chi\u1ebfn", values, 30111);
        Logger.addMenuItem(labels, "Di\u1ec5n t\u1eadp qu\u1ed1c chi\u1ebfn", values, 30112);
        Logger.addMenuItem(labels, Strings.get(4), values, -1);

        final UiHandler child = createMenuWithDefault(Logger.toStringArray(labels), values, -1, UIAction.getInstance(), (short) 0x21, parent);
        // The target is attached to the child's PagedList after opening, so the handler for
        // 30111/30112 finds it on the child.
        PagedList.create(child).setPageSorter(target);
    }

    // 打开带标签页的列表界面（模式1时只保留第一个标签）
    public static void openTabbedListWindow(final byte mode) {
        final UiHandler ui = create(0x8c);
        final PagedList manager = PagedList.create(ui);

        ui.mode = (short) mode;
        // The page data starts as a Country built with -1 until real data arrives through
        // refreshTabbedList.
        manager.setPageSorter(new Country(-1));

        final Menu detailPanel = ui.getMenuAt(14007);
        // An early return here leaves the window created and cached but never pushed.
        if (detailPanel == null) {
            return;
        }

        final GridWindow tabs = ui.getMenuAt(14001);
        if (tabs == null) {
            return;
        }

        // Mode 1 keeps only the first tab usable: 14003 and 14004 are disabled and focus moves to
        // 14002.
        if (mode == 1) {
            final GWidget chores = tabs.findChild(14003);
            if (chores != null) {
                chores.setEnabledFlag(false);
            }
            final GWidget missions = tabs.findChild(14004);
            if (missions != null) {
                missions.setEnabledFlag(false);
            }
            tabs.setFocusWidget(tabs.findChild(14002));
        }

        final int childCount = detailPanel.getChildCount();
        for (int i = 0; i < tabs.getChildCount(); ++i) {
            // Each tab gets its own cache keyed by its event. Page size equals the number of
            // detail rows.
            manager.initCache(tabs.getChild(i).getEvent(), childCount, 0, null);
        }

        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();
        push(ui);

        // Focus must be non-null before getEvent is read below. A focus set earlier, such as by
        // mode 1, is kept.
        if (tabs.focused == null) {
            tabs.setFocusIndex(0);
        }
        // This runs after push, so the first load finds the window already on the stack.
        UIAction.doWarTopEvent(ui, tabs.focused.getEvent());
    }

    // 按当前选中的标签刷新列表数据
    public static void refreshTabbedList(final UiHandler ui, final Country data, final boolean forceRefresh) {
        if (ui == null) {
            return;
        }
        try {
            final Menu detailPanel = ui.container;

            if (forceRefresh) {
                // Both detail panels are hidden first, and then only the one matching the tab is
                // shown again. This stops a panel from an earlier tab staying visible.
                detailPanel.setChildVisible(ui.getChildById(14005), false);
                detailPanel.setChildVisible(ui.getChildById(14006), false);
            }

            // 14002 is the fallback tab when the tab list is missing or has no focus.
            int eventId = 14002;
            final GridWindow tabs = ui.getMenuAt(14001);
            if (tabs != null && tabs.focused != null) {
                eventId = tabs.focused.getEvent();
            }

            if (tabs != null) {
                tabs.setFocusWidget(tabs.findChild(eventId));
            }

            if (forceRefresh) {
                // Tabs 14002 and 14003 share panel 14005, while 14004 uses 14006.
                switch (eventId) {
                    case 14002:
                    case 14003:
                        detailPanel.setChildVisible(ui.getChildById(14005), true);
                        break;
                    case 14004:
                        detailPanel.setChildVisible(ui.getChildById(14006), true);
                        break;
                    default:
                        break;
                }
                detailPanel.refresh();
            }

            switch (eventId) {
                case 14002:
                case 14003: {
                    // A null data leaves the rows as they were rather than clearing them.
                    if (data != null) {
                        try {
                            final GridWindow currentPanel = ui.getMenuAt(14007);
                            if (currentPanel == null) {
                                // This break leaves the switch, skipping the row fill for this
                                // tab.
                                break;
                            }

                            Vector slots = null;
                            if (eventId == 14002) {
                                // 14002 lists the war's top players and 14003 the country's top
                                // players (Player2 rows of Country). Both fill the same row layout.
                                slots = data.topPlayers;
                            } else if (eventId == 14003) {
                                slots = data.topCountryPlayers;
                            }

                            for (int slotIndex = 0; slotIndex < currentPanel.getChildCount(); ++slotIndex) {
                                Player2 partySlot = null;
                                if (!Logger.isOutOfRange(slotIndex, slots)) {
                                    partySlot = (Player2) slots.elementAt(slotIndex);
                                }

                                final Menu slotPanel = (Menu) currentPanel.getChild(slotIndex);
                                if (slotPanel != null) {
                                    slotPanel.setUserData(partySlot);

                                    final Label nameLabel = (Label) slotPanel.findChild(14009);
                                    if (nameLabel != null) {
                                        nameLabel.setText((partySlot != null) ? partySlot.getName() : "");
                                    }

                                    final Label bioLabel = (Label) slotPanel.findChild(14010);
                                    if (bioLabel != null) {
                                        bioLabel.setText((partySlot != null) ? partySlot.scoreText : "");
                                    }
                                }
                            }

                            if (currentPanel.focused == null) {
                                currentPanel.setFocusIndex(0);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 14004: {
                    if (data != null) {
                        try {
                            final GridWindow currentPanel = ui.getMenuAt(14007);
                            if (currentPanel == null) {
                                break;
                            }

                            final Vector subordinates = data.topCountries;
                            for (int slotIndex = 0; slotIndex < currentPanel.getChildCount(); ++slotIndex) {
                                Country member = null;
                                if (!Logger.isOutOfRange(slotIndex, subordinates)) {
                                    member = (Country) subordinates.elementAt(slotIndex);
                                }

                                final Menu slotPanel = (Menu) currentPanel.getChild(slotIndex);
                                if (slotPanel != null) {
                                    slotPanel.setUserData(member);

                                    final Label nameLabel = (Label) slotPanel.findChild(14009);
                                    if (nameLabel != null) {
                                        // For example, level 12 gives name + "( " + string 177
                                        // formatted with "12" + " )". An empty row gets "".
                                        nameLabel.setText((member != null)
                                                ? new StringBuffer().append(member.countryName).append("( ")
                                                .append(TextFormat.format(Strings.get(177),
                                                new StringBuffer().append(member.getDisplayLevel()).append("").toString()))
                                                .append(" )").toString() : "");
                                    }

                                    final Label noteLabel = (Label) slotPanel.findChild(14010);
                                    if (noteLabel != null) {
                                        noteLabel.setText((member != null) ? member.scoreText : "");
                                    }
                                }
                            }

                            if (currentPanel.focused == null) {
                                currentPanel.setFocusIndex(0);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Panel visibility may have changed above, so the root is re-centered only in that
            // case.
            if (forceRefresh) {
                ui.centerRootPanel();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // 显示“查看国家”选项菜单
    public static void showViewCountryMenu(final UiHandler parent, final Country target) {
        if (parent == null || target == null) {
            return;
        }
        // Nothing opens unless the parent window owns a PagedList.
        final PagedList manager = parent.getPagedList();
        if (manager == null) {
            return;
        }
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();
        Logger.addMenuItem(labels, "Xem qu\u1ed1c gia", values, 14090);
        Logger.addMenuItem(labels, Strings.get(4), values, -1);
        createMenuWithDefault(Logger.toStringArray(labels), values, -1,
                UIAction.getInstance(), (short) 34, parent);
    }

    public static void openPaymentWindow(final PurchaseOffer packItem) {
        final UiHandler ui = create(116);
        // A null offer or a window without a container falls back to openCardWindowOrError and
        // pushes nothing.
        if (packItem == null || ui.container == null) {
            openCardWindowOrError();
        } else {
            final PagedList manager = PagedList.create(ui);
            manager.setPageOffer(packItem);
            // Width is (screenWidth / 3) << 1, because division binds tighter than shift, so a 240
            // px screen gives 160. The overlay must be added before any call with updateTips true,
            // since that path reads overlay 0.
            ui.container.addLayer(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
            // The first fill uses event 0 with tips off, so no description dialog opens when the
            // window appears.
            updatePaymentDetails(ui, 0, false);
            ui.layout = UIAction.getInstance();
            ui.centerRootPanel();
            push(ui);
        }
    }

    // 更新付费项目详情信息
    public static void updatePaymentDetails(final UiHandler parent, final int selectedEvent, final boolean updateTips) {
        if (parent == null) {
            return;
        }
        try {
            final PagedList manager = parent.getPagedList();
            if (manager == null) {
                return;
            }
            final Player3 currentPlayer = GameWorld.currentPlayer;
            if (currentPlayer == null) {
                return;
            }
            final PurchaseOffer pack = manager.getPageOffer();
            final Vector groups = pack.tiers;
            PurchaseOffer discountPack = null;
            if (!groups.isEmpty()) {
                discountPack = (PurchaseOffer) groups.elementAt(0);
            }
            final GameItem itemFirst = pack.mount;
            final GameItem itemThird = pack.fashion;
            final Pet cat = pack.pet;
            Label nameLabel = null;
            nameLabel = (Label) parent.getChildById(11601);
            if (nameLabel != null) {
                nameLabel.setText((pack != null) ? pack.name : "");
            }
            Label labelFullDescribe = null;
            labelFullDescribe = (Label) parent.getChildById(11609);
            if (labelFullDescribe != null) {
                labelFullDescribe.setText((pack != null) ? pack.description : "");
            }
            ScrollableTextArea textarea = null;
            textarea = (ScrollableTextArea) parent.getChildById(11614);
            if (textarea != null) {
                textarea.setText((pack != null) ? pack.name : "");
            }
            textarea = (ScrollableTextArea) parent.getChildById(11615);
            if (textarea != null) {
                textarea.setText((pack != null) ? pack.description : "");
            }
            Label labelPayFirst = null;
            labelPayFirst = (Label) parent.getChildById(11606);
            if (labelPayFirst != null) {
                labelPayFirst.setText(new StringBuffer().append(pack.amount).append(" VND").toString());
            }
            Label tooltip = null;
            tooltip = (Label) parent.getChildById(11607);
            if (tooltip != null) {
                if (pack.goal == 0) {
                    // With goal 0, the progress reads "amount / first tier target", or "amount /
                    // --" when there are no tiers. A negative goal leaves this label's text
                    // unchanged.
                    tooltip.setText((discountPack != null) ? new StringBuffer().append(pack.amount).append(" / ").append(discountPack.target).toString() : new StringBuffer().append(pack.amount).append(" /").append(" --").toString());
                } else if (pack.goal > 0) {
                    // With a positive goal and no tiers, the goal is the divisor: amount 50 and
                    // goal 200 show "50 / 200".
                    tooltip.setText((discountPack != null) ? new StringBuffer().append(pack.amount).append(" / ").append(discountPack.target).toString() : new StringBuffer().append(pack.amount).append(" / ").append(pack.goal).toString());
                }
            }
            tooltip = (Label) parent.getChildById(11608);
            if (tooltip != null) {
                // The reward text is used only when a first tier exists, its target is above 0 and
                // amount has reached it. Amount 100 with target 100 qualifies, but target 0 never
                // does.
                if (discountPack != null && pack.amount >= discountPack.target && discountPack.target > 0) {
                    tooltip.setText("L\u0129nh th\u01b0\u1edfng");
                } else {
                    tooltip.setText("Nh\u1eadn");
                }
            }
            GWidget buyButton = null;
            buyButton = (Label) parent.getChildById(11610);
            if (buyButton != null) {
                buyButton.setEnabledFlag(true);
            }
            Label cursor = null;
            cursor = (Label) parent.getChildById(11622);
            if (cursor != null) {
                cursor.setText((pack != null) ? new StringBuffer().append(pack.quantity).append("").toString() : "");
            }
            cursor = (Label) parent.getChildById(11624);
            if (cursor != null) {
                String limitText = " --";
                if (pack.maximum > 0) {
                    limitText = new StringBuffer().append(pack.maximum).append("").toString();
                }
                // No space follows the slash here, so amount 3 and maximum 5 read "3 /5". A
                // maximum of 0 or less reads "3 / --".
                cursor.setText((pack != null) ? new StringBuffer().append(pack.amount).append(" /").append(limitText).toString() : "");
            }
            GameBar gameBar = null;
            gameBar = (GameBar) parent.getChildById(11623);
            if (gameBar != null) {
                final int maxquantity = pack.maximum;
                final int curquantity = pack.amount;
                Logger.log("UIHandler.updateDataToPayDescribe()==========最大值" + maxquantity + " 当前值: " + curquantity);
                gameBar.setRange(maxquantity, curquantity);
            }
            Menu panel1 = null;
            panel1 = parent.getMenuAt(11602);
            if (panel1 == null) {
                return;
            }
            Menu panel2 = null;
            // The three reward panels reuse ids 11604, 11613 and 11605, so each lookup is scoped
            // to one child. Child 1 holds the mount, child 0 the pet and child 2 the fashion item.
            panel2 = (Menu) panel1.getChild(1);
            if (panel2 != null) {
                final Player3 t = currentPlayer;
                GameIcon icon = null;
                icon = (GameIcon) panel2.findChild(11604);
                if (icon != null && itemFirst != null) {
                    icon.setContent(Player3.createItemSprite(t, itemFirst));
                }
                Label mountsTarget = null;
                mountsTarget = (Label) panel2.findChild(11613);
                if (mountsTarget != null && itemFirst != null) {
                    mountsTarget.setText("Th\u00fa c\u01b0\u1ee1i");
                }
                Label b = null;
                b = (Label) panel2.findChild(11605);
                if (b != null && itemFirst != null) {
                    b.setText(itemFirst.name);
                }
            }
            Menu panel3 = null;
            panel3 = (Menu) panel1.getChild(0);
            if (panel3 != null) {
                GameIcon icon = null;
                GameSprite faceIcon = null;
                icon = (GameIcon) panel3.findChild(11604);
                // The pet icon changes only when the grade is above 0 and a sprite is actually
                // created. Otherwise the icon keeps whatever it showed before.
                if (icon != null && cat != null && cat.grade > 0
                        && (faceIcon = GameSprite.createPetSprite(cat.grade, false)) != null) {
                    icon.setContent(faceIcon);
                }
                Label mountsTarget = null;
                mountsTarget = (Label) panel3.findChild(11613);
                if (mountsTarget != null && cat != null) {
                    mountsTarget.setText("Tr\u00e2n th\u00fa");
                }
                Label nameLabel3 = null;
                nameLabel3 = (Label) panel3.findChild(11605);
                if (nameLabel3 != null && cat != null) {
                    nameLabel3.setText(cat.getName());
                }
            }
            Menu panel4 = null;
            panel4 = (Menu) panel1.getChild(2);
            if (panel4 != null) {
                GameIcon icon = null;
                icon = (GameIcon) panel4.findChild(11604);
                if (icon != null && itemThird != null) {
                    icon.setContent(Player3.createItemSprite(currentPlayer, itemThird));
                }
                Label mountsTarget = null;
                mountsTarget = (Label) panel4.findChild(11613);
                if (mountsTarget != null && itemThird != null) {
                    mountsTarget.setText("Th\u1eddi trang");
                }
                Label b = null;
                b = (Label) panel4.findChild(11605);
                if (b != null && itemThird != null) {
                    b.setText(itemThird.name);
                }
            }
            GridWindow manyList = null;
            manyList = parent.getMenuAt(11616);
            if (manyList != null) {
                Logger.log("UIHandler.updateDataToPayDescribe() itemListWindow != null ");
                // Iteration follows the reward count, not the row count. Rows past the last reward
                // keep their old content, and rewards past the last row are skipped because
                // getChildAt gives no row.
                for (int i = 0; i < pack.rewards.size(); ++i) {
                    Menu itemLabel = null;
                    itemLabel = (Menu) manyList.getChild(i);
                    final PurchaseOffer discount = (PurchaseOffer) pack.rewards.elementAt(i);
                    if (itemLabel != null) {
                        itemLabel.setUserData(discount);
                        GIcon imageIcon = null;
                        imageIcon = (GIcon) itemLabel.findChild(11618);
                        if (imageIcon != null) {
                            GameItem item = null;
                            if (discount != null) {
                                item = discount.item;
                            }
                            // -1 is passed for frame, grade and stack count when the slot has no
                            // item.
                            imageIcon.setFrame((item != null) ? (int) item.bagIcon : -1, (item != null) ? (int) item.grade : -1);
                            imageIcon.setStackCount((item != null) ? (int) item.slot : -1);
                            imageIcon.setBadgeVisible(discount.isFree());
                        }
                        GWidget ownedMark = null;
                        ownedMark = (GIcon) itemLabel.findChild(11620);
                        if (ownedMark != null) {
                            boolean enable = false;
                            if (discount != null) {
                                enable = discount.isOwned();
                            }
                            ownedMark.setEnabledFlag(enable);
                        }
                        GWidget freeMark = null;
                        freeMark = (GIcon) itemLabel.findChild(11621);
                        if (freeMark != null) {
                            boolean enable = false;
                            if (discount != null) {
                                enable = discount.isFree();
                            }
                            freeMark.setEnabledFlag(enable);
                        }
                        Label noticeLabel = null;
                        noticeLabel = (Label) itemLabel.findChild(11619);
                        if (noticeLabel != null) {
                            Logger.log(new StringBuffer().append("UIHandler.updateDataToPayDescribe() itemListWindow container label!= null ").append(i).toString());
                            noticeLabel.setText("");
                        }
                    }
                }
                if (manyList.focused == null) {
                    manyList.setFocusIndex(0);
                }
            }
            if (updateTips) {
                Tooltip db = null;
                db = (Tooltip) parent.container.getLayer(0);
                if (db == null) {
                    return;
                }
                GridWindow detailWindow = null;
                detailWindow = parent.getMenuAt(11602);
                if (detailWindow == null) {
                    return;
                }
                // The focused panel only decides whether a description is shown. The text itself
                // is chosen by selectedEvent: 11611 mount, 11603 pet, 11612 fashion. Any other
                // event passes null to the dialog.
                final GWidget title = detailWindow.getChild(detailWindow.focusIndex);
                if (title != null) {
                    // 根据选中的奖励类型显示说明
                    String string = null;
                    if (selectedEvent == 11611) {
                        // The description is wrapped to the width the overlay reports for argument
                        // 8.
                        string = (itemFirst != null) ? itemFirst.getDescriptionAt(GameWorld.currentPlayer, db.getWidthChecked(8)) : null;
                    }
                    if (selectedEvent == 11603) {
                        string = (cat != null) ? cat.describeDetail() : null;
                    }
                    if (selectedEvent == 11612) {
                        string = (itemThird != null) ? itemThird.getDescriptionAt(GameWorld.currentPlayer, db.getWidthChecked(8)) : null;
                    }
                    openWarningDialog(string);
                    return;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // 打开充值成就界面
    public static void openAchievementWindow() {
        final UiHandler ui = create(115);
        final PagedList manager = PagedList.create(ui);
        manager.setPageIndex(new Achieve());
        final Menu listWindow = ui.getMenuAt(11501);
        // When the list is missing, the window stays cached but is never pushed.
        if (listWindow == null) {
            Logger.log("UIHandler.createPayAchieveUI() listWindow == null???");
            return;
        }
        // The page size comes from the number of list rows, so the layout decides how many entries
        // one page holds.
        manager.setPageDisplayNum(listWindow.getChildCount());
        manager.loadPageData();
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();
        push(ui);
    }

	/*
	 * Each create method builds a window from a layout id, attaches a PagedList and pushes the window;
	 * each update method rewrites every row widget from the current page and blanks rows without data.
	 */

    public static void updateAchieveData(UiHandler uiObj) {
        try {
            if (uiObj == null) {
                Logger.log("UIHandler.updateDataToPayAchieveUI() uiHandler == null???");
                return;
            }

            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                return;
            }

            Achieve payAchieve = listObj.getPageIndex();
            if (payAchieve == null) {
                return;
            }

            GridWindow listWindow = uiObj.getMenuAt(11501);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToPayAchieveUI() listWindow == null???");
                return;
            }

            // This gives the list a focus before rows are filled, so a window with no focus starts
            // on the first row.
            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            // achieve is reassigned for each row; a null result clears that row's data and hides
            // or blanks its widgets.
            Achieve achieve = null;
            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChild(i);
                if (container == null) {
                    Logger.log(new StringBuffer().append("UIHandler.updateDataToPayAchieveUI() container == null??? i= ").append(i).toString());
                    continue;
                }

                achieve = payAchieve.getPayAchieve(i);
                // This is set even when null, so a row left empty on this page drops the data it
                // held earlier.
                container.setUserData(achieve);

                Label name = (Label) container.findChild(11503);
                if (name != null) {
                    if (achieve != null) {
                        // yellow by default, orange when no recharge is needed
                        int displayColor = 16776960;
                        if (!achieve.needRecharge) {
                            displayColor = 16765054;
                        }
                        // extra is appended directly after the display name with no separator.
                        String displayName = achieve.getDisplayName() + achieve.extra;
                        name.setRichText(RichText.wrapWithColor(new StringBuffer().append(displayName).toString(), displayColor));
                        name.setVisible(true);
                    } else {
                        name.setText("");
                        name.setVisible(false);
                    }
                }

                Label points = (Label) container.findChild(11504);
                if (points != null) {
                    points.setText(achieve != null ? TextFormat.format("Điểm thành tựu: %U", new StringBuffer().append(achieve.getPoints()).append("").toString()) : "");
                }

                Label desc = (Label) container.findChild(11505);
                if (desc != null) {
                    desc.setVisible(false);
                    if (achieve != null) {
                        // When power1Value is 109 and a paid pet is present, the pet name is shown
                        // in its grade colour; otherwise the item detail name is shown in its
                        // quality colour.
                        if (achieve.power1Value == 109 && achieve.hasPaypet && achieve.pet != null) {
                            desc.setRichText(RichText.wrapWithColor(achieve.pet.getName(), ItemUtil.getQualityColor((int) achieve.pet.grade)));
                            desc.setVisible(true);
                        } else if (achieve.getDetail() != null) {
                            desc.setRichText(RichText.wrapWithColor(achieve.getDetail().itemName, ItemUtil.getQualityColor((int) achieve.getDetail().grade)));
                            desc.setVisible(true);
                        }
                    }
                }

                Label exp = (Label) container.findChild(11508);
                if (exp != null) {
                    exp.setText(achieve != null ? TextFormat.format("EXP: %U", achieve.getExp() + "") : "");
                }

                GIcon icon1 = (GIcon) container.findChild(11509);
                if (icon1 != null) {
                    icon1.setVisible(false);
                    if (achieve != null && achieve.getPower1() > 0) {
                        icon1.setVisible(true);
                    }
                }

                Label val1 = (Label) container.findChild(11510);
                if (val1 != null) {
                    val1.setText(achieve != null && achieve.getPower1() > 0 ? achieve.getPower1() + "" : "");
                }

                GIcon icon2 = (GIcon) container.findChild(11511);
                if (icon2 != null) {
                    icon2.setVisible(false);
                    if (achieve != null && achieve.getPower2() > 0) {
                        icon2.setVisible(true);
                    }
                }

                Label val2 = (Label) container.findChild(11512);
                if (val2 != null) {
                    val2.setText(achieve != null && achieve.getPower2() > 0 ? achieve.getPower2() + "" : "");
                }

                Label btn1 = (Label) container.findChild(11514);
                if (btn1 != null) {
                    btn1.setVisible(achieve != null);
                }

                Label btn2 = (Label) container.findChild(11513);
                if (btn2 != null) {
                    // This is reset before the item icon is decided, so the second button becomes
                    // visible only alongside a shown item icon in the block below.
                    btn2.setVisible(false);
                }

                GIcon actionIcon = (GIcon) container.findChild(11507);
                if (actionIcon != null) {
                    actionIcon.setVisible(false);
                    if (achieve != null) {
                        // With power1Value 109, the icon shows an item only when there is no paid
                        // pet; the pet itself goes to the sprite widget below.
                        if (achieve.power1Value == 109) {
                            if (!achieve.hasPaypet && achieve.getDetail() != null && achieve.hasItem) {
                                actionIcon.setFrame(achieve.getDetail().bagIcon, achieve.getDetail().grade);
                                // A count of 1 or less passes 0, so no stack number is drawn; a
                                // count of 5 shows 5.
                                actionIcon.setStackCount(achieve.getDetail().slot > 1 ? (int) achieve.getDetail().slot : 0);
                                actionIcon.setVisible(true);
                                if (btn2 != null) {
                                    btn2.setVisible(true);
                                }
                            }
                        } else if (achieve.getDetail() != null && achieve.hasItem && achieve.getDetail().type != 11 && achieve.getDetail().type != 12) {
                            actionIcon.setFrame(achieve.getDetail().bagIcon, achieve.getDetail().grade);
                            actionIcon.setStackCount(achieve.getDetail().slot > 1 ? (int) achieve.getDetail().slot : 0);
                            actionIcon.setVisible(true);
                            if (btn2 != null) {
                                btn2.setVisible(true);
                            }
                        }
                    }
                }

                GameIcon container2 = (GameIcon) container.findChild(11506);
                if (container2 != null) {
                    container2.setContent((GameSprite) null);
                    container2.setVisible(false);
                    if (achieve != null) {
                        if (achieve.power1Value == 109) {
                            if (achieve.hasPaypet && achieve.pet != null) {
                                container2.setContent(GameSprite.copySprite(achieve.pet.getAvatar(), false));
                                container2.setVisible(true);
                            }
                        } else if (achieve.getDetail() != null && achieve.hasItem && (achieve.getDetail().type == 11 || achieve.getDetail().type == 12)) {
                            container2.setContent(Player3.createItemSprite(GameWorld.currentPlayer, achieve.getDetail()));
                            container2.setVisible(true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateSkyArenaData(UiHandler uiObj, boolean z) {
        try {
            if (uiObj == null) {
                Logger.log("UIHandler.updateDataToSkyArenaUI() uiHandler == null???");
                return;
            }

            PagedList list = uiObj.getPagedList();
            if (list == null) {
                return;
            }

            SkyArena skyArena = list.getPageSkyArena();
            if (skyArena == null) {
                return;
            }

            Entity currentPlayer = GameWorld.currentPlayer;
            if (currentPlayer == null) {
                return;
            }

            Label name = null;
            if ((name = (Label) uiObj.getChildById(11701)) != null) {
                name.setText(skyArena.player != null ? skyArena.player.getName() : "");
            }

            if ((name = (Label) uiObj.getChildById(11702)) != null) {
                name.setText(skyArena.player != null ? ItemUtil.getJobName(skyArena.player.getJob()) : "");
            }

            if ((name = (Label) uiObj.getChildById(11703)) != null) {
                name.setText(skyArena.player != null ? skyArena.player.level + "" : "");
            }

            GameIcon iconWidget = null;
            if ((iconWidget = (GameIcon) uiObj.getChildById(11704)) != null) {
                // z decides whether the sprites are rebuilt; the text labels refresh on every
                // call, and visibility still follows skyArena.player.
                if (z) {
                    // While the current player is mounted, the icon is built from skyArena.player;
                    // otherwise it shows a copy of the current player's own sprite.
                    if (currentPlayer.isMounted()) {
                        iconWidget.setContent(skyArena.player != null ? GameSprite.copySprite(skyArena.player.buildSprite(false), true) : null);
                    } else {
                        iconWidget.setContent(GameSprite.copySprite(currentPlayer.getSprite(), true));
                    }
                }
                iconWidget.setVisible(skyArena.player != null);
            }

            if ((name = (Label) uiObj.getChildById(11705)) != null) {
                name.setText(skyArena.name);
            }

            if ((name = (Label) uiObj.getChildById(11706)) != null) {
                name.setText(ItemUtil.getJobName(skyArena.job));
            }

            if ((name = (Label) uiObj.getChildById(11707)) != null) {
                name.setText(skyArena.age + "");
            }

            GameIcon temp = null;
            // The sprite is rebuilt only when z is set; otherwise the widget keeps its previous
            // content.
            if ((temp = (GameIcon) uiObj.getChildById(11708)) != null && z) {
                // This Player3 carries the three icon ids only so that buildSprite can draw them;
                // it is not kept after the call.
                Entity pl = new Player3();
                pl.setIcon1(skyArena.icon1);
                pl.setIcon2(skyArena.icon2);
                pl.setIcon3(skyArena.icon3);
                temp.setContent(GameSprite.copySprite(pl.buildSprite(false), true));
            }

            if ((name = (Label) uiObj.getChildById(11712)) != null) {
                name.setText(TextFormat.format("Thụ hộ tầng %U", skyArena.thanqi + ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showVipWindow(StringList openVIPData) {
        UiHandler uiObj = create(118);
        UiHandler uiHandler = uiObj;
        uiHandler.layout = UIAction.getInstance();
        uiObj.centerRootPanel();
        try {
            if (uiHandler == null) {
                Logger.log("UIHandler.updateDataToPayAchieveUI() uiHandler == null???");
            } else {
                ScrollableTextArea descArea = null;
                if ((descArea = (ScrollableTextArea) uiHandler.getChildById(11806)) != null) {
                    descArea.setText(openVIPData != null ? openVIPData.title : "");
                }

                Label titleLabel = null;
                if ((titleLabel = (Label) uiHandler.getChildById(11807)) != null) {
                    titleLabel.setText("Mở VIP");
                }

                if ((titleLabel = (Label) uiHandler.getChildById(11805)) != null) {
                    titleLabel.setText("Mở VIP");
                }

                GridWindow listWindow = uiHandler.getMenuAt(11801);
                if (listWindow == null) {
                    Logger.log("UIHandler.updateDataToOpenVIPUI() listWindow == null???");
                } else {
                    if (listWindow.focused == null) {
                        listWindow.setFocusIndex(0);
                    }

                    for (int i = 0; i < listWindow.getChildCount(); i++) {
                        Menu container = (Menu) listWindow.getChild(i);
                        if (container == null) {
                            Logger.log(new StringBuffer().append("UIHandler.updateDataToPayAchieveUI() container == null??? i= ").append(i).toString());
                            continue;
                        }

                        // Items are read by row index with no bounds check; if there are more rows
                        // than items this throws, the exception is printed and the remaining rows
                        // keep their template state.
                        GameItem item = (GameItem) openVIPData.items.elementAt(i);
                        if (item != null) {
                            // Data is set only for a non-null item, so a row without an item keeps
                            // whatever data it held before.
                            container.setUserData(item);
                        }

                        GIcon icon = (GIcon) container.findChild(11803);
                        if (icon != null) {
                            // Frame and quality are -1 when the row has no item.
                            icon.setFrame(item != null ? (int) item.bagIcon : -1, item != null ? (int) item.grade : -1);
                        }

                        Label label = (Label) container.findChild(11804);
                        if (label != null) {
                            label.setText(item != null ? item.itemName : "");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The push is outside the try block, so the VIP window is shown even when filling it
        // throws, for example when openVIPData is null or has fewer items than the list has rows.
        push(uiObj);
    }

    public static void createPetCompositeUI(Pet pet) {
        if (pet == null) {
            Logger.log("UIHandler.createPetCompositeDataUI() pet == null???");
            return;
        }

        UiHandler uiObj = create(121);

        // Page data starts empty, and the page size is set to the number of row widgets, so one
        // page fills the visible list exactly.
        PagedList listObj = PagedList.create(uiObj);
        listObj.pageData = new Vector();

        Menu listWindow = uiObj.getMenuAt(12101);
        // Returning here or below leaves the created window unpushed, so nothing is shown.
        if (listWindow == null) {
            Logger.log("UIHandler.createPetCompositeDataUI listWindow == null???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        PetComposite petComposite = null;
        petComposite = PetComposite.selectPet(pet);
        if (petComposite == null) {
            return;
        }

        Vector compositeVector = petComposite.materials;
        if (compositeVector == null) {
            return;
        }

        listObj.setPageObjList(compositeVector);
        listObj.setFlag(true, 2);
        listObj.setPageComposite(petComposite);
        // totalItems is the required material count, not the size of the material list.
        listObj.totalItems = petComposite.needCount;

        listObj.loadPageData();

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        push(uiObj);
    }

    public static void updatePetCompositeData(UiHandler uiObj) {
        try {
            if (uiObj == null) {
                Logger.log("UIHandler.updateDataToPetCompositeDataUI() uiHandler == null !!!");
                return;
            }

            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                Logger.log("UIHandler.updateDataToPetCompositeDataUI() uiObj == null !!!");
                return;
            }

            PetComposite petComposite = listObj.getPageComposite();
            Vector itemVector = (Vector) listObj.pageData;

            GridWindow listWindow = uiObj.getMenuAt(12101);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToPetCompositeDataUI() listWindow == null !!!");
                return;
            }

            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            String compositeText = "";

            Label infoLabel = null;
            if ((infoLabel = (Label) uiObj.getChildById(12107)) != null) {
                if (petComposite != null) {
                    // With needCount 3 this yields " × 3"; the bracketed ready count is appended
                    // below only when at least one material is ready.
                    String quantityText = new StringBuffer().append("").append(" \u00d7 ").append(petComposite.needCount).toString();
                    if (petComposite.materials != null && petComposite.materials.size() > 0) {
                        // count the materials already chosen
                        int readyCount = 0;
                        for (int j = 0; j < petComposite.materials.size(); j++) {
                            PetComposite material = (PetComposite) petComposite.materials.elementAt(j);
                            if (material != null && material.ready) {
                                readyCount++;
                            }
                        }
                        // For example, 2 of 3 ready gives " × 3 (2)" with the 2 in red, while 3 of
                        // 3 shows the 3 in green.
                        if (readyCount > 0) {
                            // green when the count is complete, red otherwise
                            int countColor = 65280;
                            if (readyCount != petComposite.needCount) {
                                countColor = 16711680;
                            }
                            quantityText = new StringBuffer().append(quantityText).append(" (")
                                    .append(RichText.wrapWithColor(new StringBuffer().append(readyCount).append("").toString(), countColor)).append(")")
                                    .toString();
                        }
                    }
                    compositeText = TextFormat.format("Chọn tài liệu hợp thành %U", quantityText);
                } else {
                    compositeText = "";
                }
                infoLabel.setRichText(compositeText);
            }

            GWidget actionButton = null;
            if ((actionButton = (Label) uiObj.getChildById(12106)) != null) {
                // Widget 12106 is shown only when the composite reports itself complete, and is
                // hidden when there is no composite.
                actionButton.setVisible(petComposite != null ? petComposite.isComplete() : false);
            }

            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChild(i);
                if (container != null) {
                    PetComposite itemData = null;
                    // Rows past the end of the page data get null, which clears their data and
                    // hides their icon and label 12105.
                    if (!Logger.isOutOfRange(i, itemVector)) {
                        itemData = (PetComposite) itemVector.elementAt(i);
                    }
                    container.setUserData(itemData);

                    GIcon icon = (GIcon) container.findChild(12103);
                    if (icon != null) {
                        icon.markFocusable(itemData != null ? itemData.ready : false);
                        icon.setVisible(itemData != null);
                    }

                    Label label = (Label) container.findChild(12104);
                    if (label != null) {
                        // compositeText is reused for each row and reset here, so a row without
                        // data does not inherit the previous row's text.
                        compositeText = "";
                        if (itemData != null) {
                            String gradeText = itemData.quality + "";
                            compositeText = TextFormat.format(Strings.get(177), gradeText);
                            compositeText = compositeText + "  " + RichText.wrapWithColor(itemData.petName, ItemUtil.getQualityColor((int) itemData.petGrade));
                        }
                        label.setRichText(compositeText);
                    }

                    Label Label_12105 = null;
                    if ((Label_12105 = (Label) container.findChild(12105)) != null) {
                        Label_12105.setVisible(itemData != null);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createPetRaidersUI() {
        UiHandler uiObj = create(123);

        PagedList listObj = PagedList.create(uiObj);
        Menu listWindow = uiObj.getMenuAt(12301);
        if (listWindow == null) {
            Logger.log("UIHandler.createPetRaidersUI() listWindow == null ???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        PetRaiders petRaiders = new PetRaiders();
        listObj.setPageRaiders(petRaiders);

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        // Layout and centering happen before the load; when the load reports failure the window is
        // never pushed.
        boolean ok = listObj.loadPageData();
        if (!ok) {
            return;
        }

        push(uiObj);
    }

    public static void updatePetRaidersData(UiHandler uiObj) {
        if (uiObj == null) {
            return;
        }

        try {
            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                return;
            }

            PetRaiders petRaiders = listObj.getPageRaiders();
            if (petRaiders == null) {
                return;
            }

            Label nameLabel = null;

            GridWindow listWindow = uiObj.getMenuAt(12301);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToPetRaidersUI listWindow == null !!!");
                return;
            }

            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChild(i);
                if (container == null) {
                    continue;
                }

                PetRaiders data = null;
                // Rows past the end of the entries get null data and blank labels, and so does
                // every row when entries is null or empty.
                if (petRaiders.entries != null && !petRaiders.entries.isEmpty() && !Logger.isOutOfRange(i, petRaiders.entries)) {
                    data = (PetRaiders) petRaiders.entries.elementAt(i);
                }
                container.setUserData(data);

                if ((nameLabel = (Label) container.findChild(12303)) != null) {
                    String nameText = "";
                    if (data != null && data.detail != null) {
                        nameText = data.detail.getName();
                    }
                    nameLabel.setText(nameText);
                }

                if ((nameLabel = (Label) container.findChild(12304)) != null) {
                    String jobText = "";
                    if (data != null && data.detail != null) {
                        jobText = ItemUtil.getJobName(data.detail.getJob());
                    }
                    nameLabel.setText(jobText);
                }
            }

            GameIcon iconWidget = null;
            if ((iconWidget = (GameIcon) uiObj.getChildById(12305)) != null) {
                PetRaiders selectedData = null;
                if (listWindow.focused != null) {
                    Logger.log("UIHandler.updateDataToPetRaidersUI listWindow.focusWidget != null !!!");
                    selectedData = (PetRaiders) listWindow.focused.getUserData();
                    if (selectedData != null && selectedData.detail != null) {
                        Logger.log("UIHandler.updateDataToPetRaidersUI listWindow petraidersdata != null !!!");
                        iconWidget.setContent(GameSprite.copySprite(selectedData.detail.getAvatar(), false));
                    }
                }
                // Visibility follows the selection alone, while the content is replaced only when
                // the selection has detail; a selected entry without detail shows whatever sprite
                // was set earlier.
                iconWidget.setVisible(selectedData != null);
            }

            if ((nameLabel = (Label) uiObj.getChildById(12308)) != null) {
                String tierText = "";
                if (petRaiders != null) {
                    int tier = petRaiders.jobIndex;
                    Vector tierList = petRaiders.getJobNames();
                    // A jobIndex outside the name list shows an empty label instead of throwing.
                    tierText = Logger.isOutOfRange(tier, tierList) ? "" : (String) tierList.elementAt(tier);
                }
                nameLabel.setText(tierText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createMountRaidersUI2() {
        Logger.log("createMountRaidersUI()\u521b\u5efaUI====");

        UiHandler uiObj = create(124);

        PagedList listObj = PagedList.create(uiObj);
        Menu listWindow = uiObj.getMenuAt(12401);
        if (listWindow == null) {
            Logger.log("UIHandler.createMountRaidersUI() listWindow == null ???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        MountRaiders mountRaiders = new MountRaiders();
        listObj.setPageMountRaiders(mountRaiders);

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        // As with the pet raiders window, the window is pushed only when the load succeeds.
        boolean loaded = listObj.loadPageData();
        if (!loaded) {
            return;
        }

        push(uiObj);
    }

    public static void updateMountRaidersData(UiHandler uiObj) {
        if (uiObj == null) {
            return;
        }

        try {
            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                return;
            }

            MountRaiders mountRaiders = listObj.getPageMountRaiders();
            if (mountRaiders == null) {
                return;
            }

            String displayText = "";
            Label nameLabel = null;

            GridWindow listWindow = uiObj.getMenuAt(12401);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToMountRaidersUI listWindow == null !!!");
                return;
            }

            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChild(i);
                if (container == null) {
                    continue;
                }

                MountRaiders data = mountRaiders.getRaider(i);
                container.setUserData(data);

                if ((nameLabel = (Label) container.findChild(12403)) != null) {
                    displayText = "";
                    if (data != null && data.raiderData != null) {
                        displayText = data.raiderData.itemName;
                    }
                    nameLabel.setText(displayText);
                }

                if ((nameLabel = (Label) container.findChild(12404)) != null) {
                    displayText = "";
                    if (data != null && data.raiderData != null) {
                        displayText = data.raiderData.reqLv + "";
                        // The level uses the same format string 177 as the material quality in the
                        // pet composite list.
                        displayText = TextFormat.format(Strings.get(177), displayText);
                    }
                    nameLabel.setText(displayText);
                }
            }

            GameIcon iconWidget = null;
            if ((iconWidget = (GameIcon) uiObj.getChildById(12405)) != null) {
                iconWidget.setVisible(false);
                MountRaiders selectedData = null;
                // The icon was hidden just above and is shown again only when the focused row
                // carries raiderData.
                if (listWindow.focused != null && (selectedData = (MountRaiders) listWindow.focused.getUserData()) != null && selectedData.raiderData != null) {
                    iconWidget.setContent(Player3.createItemSprite(GameWorld.currentPlayer, selectedData.raiderData));
                    iconWidget.setVisible(true);
                }
            }

            if ((nameLabel = (Label) uiObj.getChildById(12408)) != null) {
                String levelText = "";
                if (mountRaiders != null) {
                    levelText = mountRaiders.getLevelName();
                }
                nameLabel.setText(levelText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createPlayerRaidersUI() {
        Entity player = GameWorld.currentPlayer;
        if (player == null) {
            return;
        }

        Logger.log("UIHandler.createPlayerRaidersUI()====");

        UiHandler uiObj = create(125);
        PagedList listObj = PagedList.create(uiObj);
        listObj.pageData = new Vector();

        Menu listWindow = uiObj.getMenuAt(12501);
        if (listWindow == null) {
            Logger.log("UIHandler.createMountRaidersUI() listWindow == null ???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        // The page item is a new Raider whose type is the current player's job.
        Raider playerRaider = new Raider();
        playerRaider.type = player.getJob();
        listObj.setPageRaider(playerRaider);

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        boolean loaded = listObj.loadPageData();
        // The window is still shown when loading fails, as long as the raider already carries a
        // pet, so a failed load alone does not cancel it.
        if (!loaded && playerRaider.pet == null) {
            return;
        }

        push(uiObj);
    }

	/*
	 * Static builders and refreshers for the comment, detail, furnace, furnace item and login lottery
	 * pages. A builder creates a handler, attaches a PagedList, centres the root panel, fills it, then
	 * pushes it. A refresher skips any widget id it cannot find, and any exception is caught and
	 * printed, so a page can be left partly updated.
	 */

	//
	public static final int PI_COMMENT = 127;
	public static final int PI_FURNACE = 128;// 熔炉
	public static final int PI_FURNACE_ITEMLIST = 129;

	/**
	 * 创建角色点评界面
	 * 
	 * @param player 角色对象
	 * @param uie 父界面
	 */
	public static void createCommentUI(Raider player, UiHandler uie)
	{
		// A null player or parent page opens nothing and logs nothing.
		if (player == null || uie == null)
		{
			return;

		}
		String logStr = "UIHandler.createPlayerRaidersCommentUI====" + player.id
				+ " ," + player.job;
		Logger.log(logStr);

		//创建缓存界面
		UiHandler uiHandler = create(PLAYER_COMMENT_PAGE);
		// pageData starts as an empty Vector and is filled by loadPageData, which runs after
		// parent and layout are set and before the page is pushed.
		PagedList uiItem = PagedList.create(uiHandler);
		Vector vList = new Vector();
		uiItem.pageData = vList;

		// Without list 12601 the method returns before push, so the page is never shown.
		Menu v = uiHandler.getMenuAt(12601);

		if (v == null)
		{
			Logger.log("UIHandler.createMountRaidersUI() listWindow == null ???");
			return;
		}
		// 每页显示数量
		int listWindowNum = v.getChildCount();
		uiItem.setPageDisplayNum(listWindowNum);

		PlayerRaidersComment raidersComment = new PlayerRaidersComment();
		raidersComment.actorId = player.id;
		raidersComment.actorJob = player.job;
		raidersComment.label = player.name;
		uiItem.setPageComment(raidersComment);

		//
		uiHandler.parent = uie;
		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();

		uiItem.loadPageData();
		push(uiHandler);
	}

	/**
	 * 刷新角色界面数据
	 * 
	 * @param uiHandler 界面
	 */
	public static void updateCommentUI(UiHandler uiHandler)
	{
		if (uiHandler == null)
			return;
		try
		{
			PagedList uiItem = uiHandler.getPagedList();
			if (uiItem == null)
				return;

			Raider currentPlayerRaidersComment = uiItem
					.getPageRaider();
			if (currentPlayerRaidersComment == null)
				return;

			// 更新姓名
			Label label = (Label) uiHandler.getChildById(12514);
			if (label != null)
			{
				String playerName = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					playerName = raiders.name;
				}
				label.setText(playerName);
			}

			GIcon jobIcon = (GIcon) uiHandler.getChildById(12521);
			if (jobIcon != null && currentPlayerRaidersComment != null
					&& currentPlayerRaidersComment.pet != null)
			{
				Raider raiders = currentPlayerRaidersComment.pet;
				jobIcon.setImageSet(Config.furnaceImages, GameWorld.getGradeTier(true, raiders.level2), 0, 3);
			}

			// 更新头像
			GameIcon icon = (GameIcon) uiHandler.getChildById(12515);
			if (icon != null)
			{
				GameSprite sprite = null;
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					sprite = GameSprite.createSprite(raiders.icon);
					sprite.setMirrored(true);
					icon.setContent(sprite);
				}
				// The icon stays hidden when there is no pet, because no sprite is created.
				icon.setVisible(sprite != null);
			}

			// 更新职业
			label = (Label) uiHandler.getChildById(12517);
			if (label != null)
			{
				String playerJob = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					playerJob = ItemUtil.getJobName(raiders.job);
				}
				label.setText(playerJob);
			}
			label = (Label) uiHandler.getChildById(12518);
			if (label != null)
			{
				String playerTransNum = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					playerTransNum = raiders.con;
				}
				label.setText(playerTransNum);
			}

			label = (Label) uiHandler.getChildById(12519);
			if (label != null)
			{
				String countLabel = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					countLabel = raiders.comCount + "";
				}
				label.setText(countLabel);
			}

			// 更新level
			ImageNumber level = (ImageNumber) uiHandler
					.getChildById(12516);

			if (level != null)
			{
				// The widget is hidden first and shown again only with a pet, so an old level
				// never stays visible.
				level.setVisible(false);
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					level.setNumberString(String.valueOf(raiders.level));
					level.setVisible(true);
				}
			}

			// preJobLvl
			level = (ImageNumber) uiHandler.getChildById(12520);
			if (level != null)
			{
				level.setVisible(false);
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					level.setNumberString(String.valueOf(raiders.level2));
					level.setVisible(true);
				}
			}

			GIcon imageBean = (GIcon) uiHandler
					.getChildById(12523);
			if (imageBean != null)
			{
				imageBean.setVisible(currentPlayerRaidersComment != null && currentPlayerRaidersComment.pet != null);
				if (currentPlayerRaidersComment != null && currentPlayerRaidersComment.pet != null)
				{
					imageBean.setStackCount(currentPlayerRaidersComment.pet.comCount);
				}
			}

			GWidget wColorLabel = (Label) uiHandler
					.getChildById(12524);
			if (wColorLabel != null)
			{
				wColorLabel.setVisible(currentPlayerRaidersComment != null && currentPlayerRaidersComment.pet != null);

			}


			GWidget clubMenu = (Menu) uiHandler
					.getChildById(12522);
			if (clubMenu != null)
			{
				clubMenu.setVisible(currentPlayerRaidersComment != null);
			}

			label = (Label) uiHandler.getChildById(12526);
			if (label != null)
			{
				String typeName = "";
				if (currentPlayerRaidersComment != null)
				{
					Raider red = currentPlayerRaidersComment;
					Vector names = currentPlayerRaidersComment
							.jobNames();
					// An out-of-range type index gives empty text instead of a lookup into
					// jobNames.
					if (Logger.isOutOfRange(red.type, names)) 
					{
						typeName = "";
					}
					else
					{
						typeName = (String)names.elementAt(red.type);
					}
				}
				label.setText(typeName);
			}
			// 分类翻页滚动窗口
			GridWindow listWindow = uiHandler
					.getMenuAt(12501);
			if (listWindow == null)
			{
				Logger.log("UIHandler.updateDataToMountRaidersUI listWindow == null !!!");
				return;
			}
			//
			if (listWindow.focused == null)
			{
				listWindow.setFocusIndex(0);
			}

			// 遍历滚动窗口元素进行数据填充
			for (int i = 0; i < listWindow.getChildCount(); i++)
			{
				int listIndex = i;

				Menu cellMenu = (Menu) listWindow.getChild(listIndex);
				// 数据填充
				if (cellMenu != null)
				{
					int index = listIndex;
					Raider uiObj = currentPlayerRaidersComment;
					Raider raiders = null;
					if (uiObj.list != null && !uiObj.list.isEmpty())
					{
						if (!Logger.isOutOfRange(index, uiObj.list))
						{
							raiders = (Raider) uiObj.list
									.elementAt(index);
						}
					}
					// 记录数据到控件
					cellMenu.setUserData(raiders);
					GIcon icon2 = (GIcon) cellMenu
							.findChild(12509);
					if (icon2 != null)
					{
						icon2.setVisible(raiders != null);
						if (raiders != null)
						{
							icon2.setStackCount(raiders.comCount);
						}
					}
					Label rankingLabel = (Label) cellMenu
							.findChild(12510);
					if (rankingLabel != null)
					{
						rankingLabel.setVisible(raiders != null);
					}
					//
					Menu newMenu = (Menu) cellMenu
							.findChild(12513);
					if (newMenu != null)
					{
						newMenu.setVisible(raiders != null);
						Label nickname = (Label) newMenu
								.findChild(PLAYER_NAME);
						if (nickname != null)
						{
							String nicknameStr = "";
							if (raiders != null)
							{
								nicknameStr = raiders.name;
							}
							nickname.setText(nicknameStr);
						}

						Label nicknameJob = (Label) newMenu
								.findChild(PLAYER_JOB);
						if (nicknameJob != null)
						{
							String nicknameJobStr = "";
							if (raiders != null)
							{
								nicknameJobStr = ItemUtil.getJobName(raiders.job);
							}
							nicknameJob.setText(nicknameJobStr);
						}

						Label nickNameTrans = (Label) newMenu
								.findChild(PLAYER_TRANSNUM);
						if (nickNameTrans != null)
						{
							String nickNameTransStr = "";
							if (raiders != null)
							{
								nickNameTransStr = raiders.con;
							}
							nickNameTrans.setText(nickNameTransStr);
						}

						// 更新level
						level = (ImageNumber) newMenu
								.findChild(PLAYER_LEVEL);
						if (level != null)
						{
							// An empty cell gets "0" and is then hidden.
							level.setNumberString(String.valueOf(raiders != null ? raiders.level : 0));
							level.setVisible(raiders != null);
						}

						// preJobLvl
						level = (ImageNumber) newMenu
								.findChild(PLAYER_PRELVL);
						if (level != null)
						{
							level.setNumberString(String.valueOf(raiders != null ? raiders.level2 : 0));
							level.setVisible(raiders != null);
						}

						// 头像
						icon = (GameIcon) newMenu
								.findChild(PLAYER_HEAD);
						if (icon != null)
						{
							GameSprite iconSprite = null;
							if (raiders != null)
							{
								iconSprite = GameSprite.createSprite(raiders.icon);
								iconSprite.setMirrored(true);
								icon.setContent(iconSprite);
							}
							icon.setVisible(iconSprite != null);
						}

						GIcon imageIcon = (GIcon) newMenu
								.findChild(PLAYER_JOBICON);
						if (imageIcon != null && raiders != null)
						{
							imageIcon.setImageSet(Config.furnaceImages, GameWorld.getGradeTier(true,raiders.level2),0, 3);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 刷新点评界面数据
	 * 
	 * @param uiHandler 点评界面
	 */
	public static void updateRaidersCommentUI(UiHandler uiHandler)
	{
		if (uiHandler == null)
			return;
		try
		{
			PagedList uiItem = uiHandler.getPagedList();
			if (uiItem == null)
				return;

			PlayerRaidersComment raidersComment = uiItem.getPageComment();
			if (raidersComment == null)
				return;

			Label label = (Label) uiHandler.getChildById(12603);
			if (label != null)
			{
				String labelText = "";
				if (raidersComment != null)
				{
					labelText = raidersComment.label;
				}
				label.setText(labelText);
			}

			ScrollableTextArea commentText = (ScrollableTextArea) uiHandler.getChildById(12604);
			if (commentText != null)
			{
				String comment = "";
				if (raidersComment != null)
				{
					comment = raidersComment.gmComment;
				}
				commentText.setText(comment);
			}

			GridWindow listWindow = uiHandler.getMenuAt(12601);
			if (listWindow == null)
			{
				Logger.warn("UIHandler.updateDataToMountRaidersUI listWindow == null !!!");
				return;
			}
			if (listWindow.focused == null)
			{
				listWindow.setFocusIndex(0);
			}

			for (int i = 0; i < listWindow.getChildCount(); i++)
			{
				GWidget cellMenu = (Menu) listWindow.getChild(i);
				if (cellMenu != null)
				{
					// A cell with no entry gets null data and empty text. The cell is cast to
					// ScrollableTextArea, so every item of 12601 must be one, or the loop stops in
					// the catch.
					PlayerRaidersComment entry = raidersComment.getRaider(i);
					cellMenu.setUserData(entry);
					if (entry != null)
					{
						((ScrollableTextArea) cellMenu).setText(TextFormat.format("Thread %U, %U: %U",
								new String[] { uiItem.itemIndex(i) + "", entry.publishName, entry.content }));
					}
					else
					{
						((ScrollableTextArea) cellMenu).setText("");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final int PLAYER_COMMENT_PAGE = 126;//
	private static final int PLAYER_NAME = 12503;// 人物昵称
	private static final int PLAYER_JOB = 12506;// 人物职业
	private static final int PLAYER_TRANSNUM = 12507;// 转生级别
	private static final int PLAYER_HEAD = 12504;// 人物头像
	private static final int PLAYER_LEVEL = 12505;// 等级
	private static final int PLAYER_PRELVL = 12511;
	private static final int PLAYER_JOBICON = 12512;

	/**
	 * 根据角色创建详情面板
	 * 
	 * @param actor 角色对象
	 * @param panelId 未使用
	 * @return 创建的界面
	 */
	public static UiHandler createPanelUI(Player3 actor, int panelId)
	{
		// Only the actor is used to build this page.
		UiHandler uiHandler = create(PI_COMMENT);
		PagedList.create(uiHandler).setPageListener(actor);
		uiHandler.layout = new DetailProvider(actor);
		uiHandler.centerRootPanel();

		// 提示信息面板
		Tooltip tt = new Tooltip(GameCanvas.screenWidth / 3 << 1, 2,
				true);
		uiHandler.container.addLayer(tt);

		// 填充数据
		DetailProvider.fill(uiHandler, actor, -1, true);
		push(uiHandler);
		GameWorld.applyFlag(actor, 16384, false);
		return uiHandler;
	}
	private static final int PI_FURNACE_FLAGMENT = 12801;
	private static final int PI_FURNACE_FLAGMENTTOTAL = 12802;
	private static final int PI_FURNACE_NUM = 12803;
	private static final int PI_FURNACE_STATUS = 12804;
	private static final int PI_FURNACE_BESTVALUE = 12805;
	private static final int PI_FURNACE_BESTLEVEL = 12806;
	private static final int PI_FURNACE_INPUT = 12809;
	private static final int PI_FURNACE_NEEDTOMONEY = 12813;
	private static final int PI_FURNACE_MONEYTYPE = 12811;
	private static final int PI_FURNACE_CRAFTSMAN = 12812;
	private static final int PI_FURNACE_DESC = 12810;
	private static final int PI_FURNACE_PLUS = 12814;
	private static final int PI_FURNACE_ITEMSTANDPOINT = 12815;
	/**
	 * 熔炉
	 * 
	 * @param furnace 熔炉数据
	 */
	public static void createFurnaceUI(FurnaceObject furnace)
	{
		if (null == furnace)
		{
			Logger.log("UIHandler.createFurNaceUI() furnace == null !!!");

			return;
		}
		//创建缓存界面
		UiHandler uiHandler = create(PI_FURNACE);
		// The furnace is stored on the paged list before the refresh, because updateFurnaceUI
		// reads it back from there.
		PagedList uiItem = PagedList.create(uiHandler);
		//界面元素数据 熔炉
		uiItem.setPageFurnace(furnace);
		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();

		//更新打开后界面数据
		updateFurnaceUI(uiHandler, true);

		push(uiHandler);
	}


	/**
	 * 更新熔炉信息
	 * 
	 * @param uiHandler 熔炉UI handler
	 * @param isFirstOpen 是否第一次打开
	 */
	public static void updateFurnaceUI(UiHandler uiHandler, boolean isFirstOpen)
	{
		try
		{
			if (null == uiHandler)
			{
				Logger.log("UIHandler.updateDatatoFurNaceUI() uiHandler == null !!!");
				return;
			}
			PagedList uiItem = uiHandler.getPagedList();
			if (null == uiItem)
			{
				Logger.log("UIHandler.updateDatatoFurNaceUI() uiObj == null !!!");
				return;
			}
			FurnaceObject currentFurnace = uiItem.getPageFurnace();
			if (null == currentFurnace)
			{
				Logger.log("UIHandler.updateDatatoFurNaceUI() furnace == null !!!");
				return;
			}

			Label label = null;

			label = (Label) uiHandler.getChildById(PI_FURNACE_FLAGMENTTOTAL);
			if (null != label)
			{

				// This label shows the same refineNum/maxRefineNum text as PI_FURNACE_NUM, for
				// example "3/10".
				label.setText(currentFurnace.refineNum + "/"
						+ currentFurnace.maxRefineNum);
			}

			label = (Label) uiHandler
					.getChildById(PI_FURNACE_NUM);
			if (null != label)
			{

				label.setText(currentFurnace.refineNum + "/"
						+ currentFurnace.maxRefineNum);
			}

			label = (Label) uiHandler.getChildById(PI_FURNACE_FLAGMENT);
			if (null != label)
			{
				//
				label.setText(currentFurnace.todayRefineNum + "/"
						+ currentFurnace.maxTodayRefineNum);
			}

			// setRange takes the maximum first, then the current value. For example, refineNum 3
			// of maxRefineNum 10 fills three tenths.
			GameBar gameBar = (GameBar) uiHandler
					.getChildById(PI_FURNACE_STATUS);
			if (gameBar != null)
			{
				// 
				gameBar.setRange(currentFurnace.maxRefineNum,
						currentFurnace.refineNum);
			}

			// 更新最佳熔炉值
			label = (Label) uiHandler.getChildById(PI_FURNACE_BESTVALUE);
			if (null != label)
			{
				{
					label.setText(currentFurnace.furnaceQuality + "");
				}
			}

			// 更新最佳熔炉等级
			label = (Label) uiHandler.getChildById(PI_FURNACE_BESTLEVEL);
			if (null != label)
			{
				label.setText(currentFurnace.furnaceLevel + "");
			}

			label = (Label) uiHandler.getChildById(PI_FURNACE_DESC);
			if (null != label)
			{
				label.setText(currentFurnace.desc);
			}

			//更新缓存道具
			GIcon icon = (GIcon)uiHandler.getChildById(PI_FURNACE_INPUT);
			if(icon != null)
			{
				icon.setVisible(currentFurnace.item != null);
				// -1 is passed for both icon and grade when the furnace holds no item.
				icon.setFrame(currentFurnace.item != null ? currentFurnace.item.bagIcon : -1, currentFurnace.item != null ? currentFurnace.item.grade : -1);
			}

			//初次打开时刷新消耗货币类型列表
			if(isFirstOpen)
			{
				Label itemTypeModel = (Label)uiHandler.getChildById(PI_FURNACE_NEEDTOMONEY);
				GridWindow moneyTypeList = uiHandler.getMenuAt(PI_FURNACE_MONEYTYPE);
				if(moneyTypeList != null && itemTypeModel != null)
				{
					moneyTypeList.removeAll();
					moneyTypeList.resetScroll();

					//添加可以显示的类型
					if(currentFurnace.costMoney3 > 0)
					{
						// Each currency row is a copy of the template label, so the template
						// itself is never added to the list.
						Label moneyType = (Label)itemTypeModel.copy();
						moneyType.setText(currentFurnace.costMoney3 + "B\u1ea1c");
						// This Furnace is a holder for moneyType and moneyValue only. It is stored
						// as the row's data so the selected row can give back the cost.
						FurnaceObject needMoney = new FurnaceObject();
						needMoney.moneyType = 2;
						needMoney.moneyValue = currentFurnace.costMoney3;
						moneyType.setUserData(needMoney);
						moneyTypeList.addChild(moneyType);
					}
					if(currentFurnace.costMoney2 > 0)
					{
						Label moneyType = (Label)itemTypeModel.copy();
						moneyType.setText(currentFurnace.costMoney2 + "L\u00e1");
						FurnaceObject needMoney = new FurnaceObject();
						needMoney.moneyType = 1;
						needMoney.moneyValue = currentFurnace.costMoney2;
						moneyType.setUserData(needMoney);
						moneyTypeList.addChild(moneyType);
					}
					if(currentFurnace.costMoney1 > 0)
					{
						Label moneyType = (Label)itemTypeModel.copy();
						moneyType.setText(currentFurnace.costMoney1 + "KNB");
						FurnaceObject needMoney = new FurnaceObject();
						needMoney.moneyType = 0;
						needMoney.moneyValue = currentFurnace.costMoney1;
						moneyType.setUserData(needMoney);
						moneyTypeList.addChild(moneyType);
					}

					// The first currency row is focused only when none is focused, then the layout
					// is refreshed.
					if(moneyTypeList.focused == null)
					{
						moneyTypeList.setFocusIndex(0);
					}
					//整理列表
					moneyTypeList.pack();
				}
			}

			//刷新大师列表
			LinePanel craftsmanModel = (LinePanel)uiHandler.getChildById(PI_FURNACE_PLUS);
			GridWindow craftsmanList = uiHandler.getMenuAt(PI_FURNACE_CRAFTSMAN);
			if(craftsmanList != null && craftsmanModel != null)
			{
				// The craftsman list is rebuilt on every call, unlike the currency list. Null
				// entries are skipped, so a row index can differ from the index in craftsmen.
				craftsmanList.removeAll();
				craftsmanList.resetScroll();

				if(currentFurnace.craftsmen != null && currentFurnace.craftsmen.size() > 0)
				{
					for(int i = 0;i < currentFurnace.craftsmen.size();i++)
					{
						Label currentCraftsMan = null;
						LinePanel newLinePanel = (LinePanel)craftsmanModel.copy();
						PlayerInfo playerEntry = (PlayerInfo)currentFurnace.craftsmen.elementAt(i);
						if(playerEntry != null)
						{
							// 确定头像
							GIcon headEx = null;
							// When the row has a head icon, gray shows whether the entry is
							// unavailable and the text mark is suppressed. Only rows without the
							// icon get the suffix on an enabled entry.
							boolean disableIcon = false;
							headEx = (GIcon) newLinePanel
									.getChild(PI_FURNACE_ITEMSTANDPOINT);
							if (headEx != null)
							{
								disableIcon = true;
								// kind is 1-based here: kind 1 picks frame 0 of kindImages.
								headEx.setImageSet(Config.kindImages,
										playerEntry.kind - 1, 0, 3);
								headEx.clipEnabled = true;
								headEx.setBadgeVisible(!playerEntry.enabled);

							}

							// 没有头像时用文字标记可用状态
							currentCraftsMan = (Label) newLinePanel
									.findChild(12816);
							if (null != currentCraftsMan)
							{
								String stringCache = "";
								if (disableIcon)
								{
								}
								else
								{
									if (playerEntry.enabled)
									{
										stringCache = " \u221a";
									}
								}
								currentCraftsMan
										.setText(playerEntry.label
												+ stringCache);
							}
							newLinePanel.setUserData(playerEntry);
							craftsmanList.addChild(newLinePanel);
						}
					}
				}

				//整理列表
				craftsmanList.pack();
				if(craftsmanList.focused == null)
				{
                    // A recorded focusIndex other than -1 is restored after the rebuild, so the
                    // same row stays selected across refreshes. If none was recorded, focus goes
                    // to the first row.
                    if (craftsmanList.focusIndex != -1) {
                        craftsmanList.setFocusIndex(craftsmanList.focusIndex);
                    } else {
                        craftsmanList.setFocusIndex(0);
                    }
                }

				// Equipment stats are refreshed only when both the craftsman list and its template
				// row exist.
				updateEquipStats(uiHandler, GameWorld.currentPlayer,false);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 创建熔炉道具界面
	 */
	public static void createFurnaceItemListUI(Vector vList)
	{
		// Only a null list stops the page from opening.
		if (null == vList || vList.size() < 0)
		{
			Logger.log("UIHandler.createFurNaceItemListUI()null == vList || vList.size() < 0 !!!");
			return;
		}
		//创建缓存界面
		UiHandler uiHandler = create(PI_FURNACE_ITEMLIST);
		PagedList uiItem = PagedList.create(uiHandler);
		//界面元素数据 熔炉道具列表
		uiItem.pageData = vList;

		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();
		//根据数据刷新熔炉道具列表，出错时界面仍然打开
		try
		{
			if (null == uiHandler)
			{
				Logger.log("UIHandler.updateDatatoFurnaceItemList()null == uiHandler !!!");
			}
			else
			{
				PagedList pagedItem = uiHandler.getPagedList();
				if (null == pagedItem)
				{
					Logger.log("UIHandler.updateDatatoFurnaceItemList()null == uiObj !!!");
				}
				else
				{
					GridWindow listWindow = uiHandler
							.getMenuAt(12901);
					if (null == listWindow)
					{
						Logger.log("UIHandler.updateDatatoFurnaceItemList()null == listWindow !!!");
					}
					else
					{
						LinePanel linepanel = (LinePanel) uiHandler
								.getChildById(12902);
						if (null == linepanel)
						{
							Logger.log("UIHandler.updateDatatoFurnaceItemList()null == linepanel !!!");
						}
						else
						{
							Vector itemList = (Vector) pagedItem.pageData;
							// An empty list leaves the window as created and skips the focus step.
							if (null != itemList && itemList.size() > 0)
							{

								FurnaceObject entry = null;
								//
								listWindow.removeAll();
								//
								listWindow.resetScroll();
								//逐个加载道具信息
								for (int i = 0; i < itemList.size(); i++)
								{
									entry = (FurnaceObject) itemList.elementAt(i);
									if (null != entry)
									{
										LinePanel newLinePanel = (LinePanel) linepanel
												.copy();

										// A failed copy ends the loop, so the remaining entries
										// are not shown.
										if (null == newLinePanel)
											break;

										Label label = (Label) newLinePanel
												.findChild(12903);
										//更新等级描述
										if (null != label)
										{

											label.setText(TextFormat.format("%U c\u1ea5p",entry.furnaceLevel + ""));
										}
										//更新道具缓存
										GIcon iconCache = (GIcon) newLinePanel
												.findChild(12904);
										// Slots 12904 to 12907 show getItem(0) to getItem(3). When
										// itemLevels is null, all four are hidden with -1 icon and
										// grade.
										if (null != iconCache)
										{

											GameItem item2 = null;
											if (entry.itemLevels != null)
											{

												item2 = entry.getItem(0);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setUserData(item2);
											iconCache.setFrame(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}

										//更新道具缓存
										iconCache = (GIcon) newLinePanel
												.findChild(12905);
										if (null != iconCache)
										{
											GameItem item2 = null;
											if (entry.itemLevels != null)
											{
												item2 = entry.getItem(1);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setUserData(item2);
											iconCache.setFrame(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}
										//更新道具缓存
										iconCache = (GIcon) newLinePanel
												.findChild(12906);
										if (null != iconCache)
										{
											GameItem item2 = null;
											if (entry.itemLevels != null)
											{
												item2 = entry.getItem(2);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setUserData(item2);
											iconCache.setFrame(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}

										//更新道具缓存
										iconCache = (GIcon) newLinePanel
												.findChild(12907);
										if (null != iconCache)
										{
											GameItem item2 = null;
											if (entry.itemLevels != null)
											{
												item2 = entry.getItem(3);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setUserData(item2);
											iconCache.setFrame(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}

										listWindow.addChild(newLinePanel);
									}
								}//逐个加载结束
								//加载完毕刷新列表
								listWindow.pack();
								//判断是否有焦点，默认加载第一个
								if (listWindow.focused == null)
								{
									listWindow.setFocusIndex(0);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The item list page is pushed even when filling failed or the list was empty. In the
		// empty case no item gets focus.
		push(uiHandler);

	}

	//签到抽奖界面-基础信息
	private final static int PAGE_SIGN_LOTTERY_DES = 16018; // 签到抽奖描述
	private final static int PAGE_SIGN_LOTTERY_VIP = 16019; // 签到抽奖VIP描述
	private final static int PAGE_SIGN_LOTTERY_LIST = 16001; // 签到抽奖物品列表
	private final static int PAGE_SIGN_LOTTERY_TIMES = 16021; // 签到抽奖次数

	//签到抽奖界面-抽中道具信息
	private final static int PANEL_SIGN_LOTTERY_ITEM_NAME = 16022;
	private final static int PANEL_SIGN_LOTTERY_ITEM_DESC = 16023;
	private final static int PANEL_SIGN_LOTTERY_ITEM_COUNT = 16024;
	private final static int PANEL_SIGN_LOTTERY_ITEM_TAG = 16025;
	private final static int PANEL_SIGN_LOTTERY_ITEM_RATE = 16026;
	private final static int PANEL_SIGN_LOTTERY_ITEM_NOTE = 16027;


	/**
	 * 更新签到抽奖界面
	 * @param uiHandler
	 * @param focusIndex 需要获得焦点的列表项
	 */
	public static void updateLoginLotteryUI(UiHandler uiHandler, int focusIndex)
	{
		try
		{
			if (null == uiHandler)
			{
				Logger.log("UIHandler.updateDatatoLoginLotteryDraw()null == uiHandler !!!");
				return;
			}

			PagedList uiItem = uiHandler.getPagedList();
			if (null == uiItem)
			{
				Logger.log("UIHandler.updateDatatoLoginLotteryDraw()null == uiObj !!!");
				return;
			}

			LoginLotteryDraw loginLotteryDraw = uiItem.getPageFeature();
			if (null == loginLotteryDraw)
			{
				Logger.log("UIHandler.updateDatatoLoginLotteryDraw()null == loginLotteryDraw !!!");
				return;
			}

			ScrollableTextArea scrollText = null;
			Label tempLabel = null;

			//抽奖描述
			scrollText = (ScrollableTextArea)uiHandler.getChildById(PAGE_SIGN_LOTTERY_DES);
			if(scrollText != null)
			{
				scrollText.setText(loginLotteryDraw.desc);
			}

			//VIP描述
			tempLabel = (Label)uiHandler.getChildById(PAGE_SIGN_LOTTERY_VIP);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.vipDesc);
			}

			//次数
			tempLabel = (Label)uiHandler.getChildById(PAGE_SIGN_LOTTERY_TIMES);
			if(tempLabel != null)
			{
				// %U is replaced by count/allCount, for example "2/5".
				tempLabel.setText(TextFormat.format("S\u1ed1 l\u1ea7n quay s\u1ed1\uff1a%U","" + loginLotteryDraw.count + "/" + loginLotteryDraw.allCount));
			}

			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_NAME);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.drawDescMsg1);
			}

			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_DESC);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.drawTimeMsg1);
			}

			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_COUNT);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.drawDescMsg2);
			}

			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_TAG);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.drawTimeMsg2);
			}

			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_RATE);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.drawDescMsg3);
			}

			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_NOTE);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.drawTimeMsg3);
			}

			GridWindow listWindow = uiHandler.getMenuAt(PAGE_SIGN_LOTTERY_LIST);
			// The labels above are still refreshed when the list window is missing.
			if(listWindow == null)
				return;

			for(int i = 0;i < listWindow.getChildCount();i++)
			{
				GIcon listItem = (GIcon)listWindow.getChild(i);
				if(listItem != null)
				{
					LoginLotteryDraw current = loginLotteryDraw.getEntry(i);
					// A cell with no entry keeps its previous icon and data.
					if(current != null)
					{
						// Item entries show the item's bag icon with its slot number. Other
						// entries show frame type - 1 of countImages, so type 1 picks frame 0.
						if(current.isItem)
						{
							if(current.item != null)
							{
								listItem.setFrame(current.item.bagIcon, current.item.grade);
								listItem.setStackCount(current.item.slot);
							}
						}
						else
						{
							listItem.setImageSet(Config.countImages,current.type - 1,0,3);
						}
						listItem.setUserData(current);
					}
					// Focus follows focusIndex only when that cell exists. Otherwise the first
					// cell gets focus if nothing else has it.
					if(i == focusIndex)
					{
						listWindow.setFocusIndex(i);
					}
				}
			}

			if(listWindow.focused == null)
			{
				listWindow.setFocusIndex(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Builds and refreshes the chat-up list, online reward, pet guide, mount guide, pet evolve,
	// auto sell, charge activity and shop screens.

    public static void createChatUpListUI(Vector vList) {
        if (null == vList || vList.size() < 0) {
            Logger.log("UIHandler.createChatUpListUI()null == vList || vList.size() < 0 !!!");
            return;
        }
        // Reuse an open chat-up screen; only a newly created one is pushed.
        int m = 0;
        UiHandler xmlUI = findByIdAndState(161, -1);
        if (xmlUI == null) {
            Logger.log("UIHandler.createChatUpListUI()xmlUI == null!!!");
            m = 1;
            xmlUI = create(161);
        }
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = vList;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        try {
            if (null == xmlUI) {
                Logger.log("UIHandler.updateDatatoChatUpListUI()null == uiHandler !!!");
            } else {
                PagedList uiObj = xmlUI.getPagedList();
                if (null == uiObj) {
                    Logger.log("UIHandler.updateDatatoChatUpListUI()null == uiObj !!!");
                } else {
                    GridWindow listWindow = xmlUI.getMenuAt(16101);
                    if (null == listWindow) {
                        Logger.log("UIHandler.updateDatatoChatUpListUI()null == listWindow !!!");
                    } else {
                        LinePanel linepanel = (LinePanel) xmlUI.getChildById(16102);
                        if (null == linepanel) {
                            Logger.log("UIHandler.updateDatatoChatUpListUI()null == linepanel !!!");
                        } else {
                            Vector chatUps = (Vector) uiObj.pageData;
                            // A null or empty list skips the whole refill, so the rows already in
                            // the window stay as they were, and clearItems is never reached.
                            if (null != chatUps && chatUps.size() > 0) {
                                Label label = null;
                                ChatUp chatUp = null;
                                LinePanel linePanel = null;
                                GIcon icon = null;
                                listWindow.removeAll();
                                listWindow.resetScroll();
                                for (int i = 0; i < chatUps.size(); ++i) {
                                    chatUp = (ChatUp) chatUps.elementAt(i);
                                    // Null entries are skipped without a row, so a row's position
                                    // can differ from the entry's index in the list; use the data
                                    // set on the row, not the index.
                                    if (null == chatUp) {
                                        continue;
                                    }
                                    // Each row is a copy of template panel 16102, which is never
                                    // added itself. If a copy comes back null the loop stops, and
                                    // later chat-ups get no row.
                                    linePanel = (LinePanel) linepanel.copy();
                                    if (null == linePanel) {
                                        break;
                                    }
                                    icon = (GIcon) linePanel.findChild(16103);
                                    if (null != icon) {
                                        // The frame follows the sender's sex; -1 draws no frame.
                                        icon.setIndex(chatUp.actor != null ? chatUp.actor.getSex() : -1);
                                        icon.clipEnabled = true;
                                    }
                                    icon = (GIcon) linePanel.findChild(16105);
                                    if (null != icon) {
                                        icon.clipEnabled = true;
                                    }
                                    label = (Label) linePanel.findChild(16104);
                                    if (null != label) {
                                        String content = "";
                                        if (chatUp.actor != null) {
                                            content = RichText.wrapWithColor(chatUp.actor.getName(), chatUp.actor.getNameColor());
                                        }
                                        label.setRichText(content);
                                    }
                                    linePanel.setUserData(chatUp);
                                    listWindow.addChild(linePanel);
                                }
                                listWindow.pack();
                                if (null == listWindow.focused) {
                                    listWindow.select(0);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pushed only when created above; a screen that was already open is refilled in place.
        if (m != 0) {
            Logger.log("UIHandler.createChatUpListUI()xmlUI ==222222222222222 null!!!");
            push(xmlUI);
        }
    }

    public static void createOnLineRewardUI() {
        if (null == OnLineReward.instance) {
            Logger.log("UIHandler.createOnLineRewardUI()null == OnLineReWard.onLineReWardInit !!!");
            return;
        }
        // The data object is kept as the PagedList's pageData, so the update method can rebuild
        // the screen from the handler alone on a later refresh.
        UiHandler xmlUI = create(162);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = OnLineReward.instance;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        updateDatatoOnLineRewardUI(xmlUI);
        push(xmlUI);
    }

    public static void updateDatatoOnLineRewardUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoOnLineRewardUI()null == uiHandler !!!");
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoOnLineRewardUI()null == uiObj !!!");
                return;
            }
            OnLineReward onLineReward = (OnLineReward) uiObj.pageData;
            if (null == onLineReward) {
                Logger.log("UIHandler.updateDatatoOnLineRewardUI()null == onLineReWard !!!");
                return;
            }
            Label label = null;
            GIcon gicon = null;
            gicon = (GIcon) uiHandler.getChildById(16201);
            if (null != gicon) {
                if (onLineReward.reward != null) {
                    // With no reward, -1 ids and a zero count clear the icon instead of leaving
                    // the previous reward.
                    gicon.setFrame(onLineReward.reward.bagIcon, onLineReward.reward.grade);
                    gicon.setStackCount(onLineReward.reward.slot);
                } else {
                    gicon.setFrame(-1, -1);
                    gicon.setStackCount(0);
                }
            }
            label = (Label) uiHandler.getChildById(16202);
            if (null != label) {
                label.setRichText(onLineReward.reward != null ? RichText.wrapWithColor(onLineReward.reward.itemName, ItemUtil.getQualityColor((int) onLineReward.reward.grade)) : "");
            }
            label = (Label) uiHandler.getChildById(16203);
            if (null != label) {
                if (onLineReward.reward != null) {
                    label.setText(onLineReward.reward.name);
                } else {
                    label.setText("");
                }
            }
            label = (Label) uiHandler.getChildById(16204);
            if (null != label) {
                // Focusable only while endTime is still in the future; at the exact moment endTime
                // is reached it stops being focusable.
                label.setFocusable(onLineReward.endTime - System.currentTimeMillis() > 0L);
                label.setText(onLineReward.getRemainingText());
            }
            final GWidget gWidget = (Label) uiHandler.getChildById(16205);
            if (null != gWidget) {
                // The claim button becomes focusable only once endTime has passed and a reward
                // exists. The remaining-time label above uses the opposite comparison, so while a
                // reward exists exactly one of the two is focusable, and at exactly endTime it is
                // the button.
                gWidget.setFocusable(onLineReward.endTime - System.currentTimeMillis() <= 0L && onLineReward.reward != null);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createPetGuideUI(PetGuideList petGuideList) {
        if (null == petGuideList) {
            return;
        }
        UiHandler xmlUI = create(163);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = petGuideList;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        updateDatatoPetGuideUI(xmlUI);
        push(xmlUI);
    }

    public static void updateDatatoPetGuideUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoPetGuideUI()null == uiHandler !!!");
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoPetGuideUI()null == uiObj !!!");
                return;
            }
            PetGuideList petGuideList = (PetGuideList) uiObj.pageData;
            if (null == petGuideList) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16301);
            if (null == listWindow) {
                return;
            }
            Pet pet = null;
            GameSprite gameSprite = null;
            GameIcon icon = null;
            for (int i = 0; i < listWindow.getChildCount(); ++i) {
                icon = (GameIcon) listWindow.getChild(i);
                if (null == icon) {
                    continue;
                }
                // The sprite is cleared first so a slot whose pet is missing, or has no icon, does
                // not keep the sprite from an earlier fill.
                icon.setContent((GameSprite) null);
                pet = null;
                // Slots beyond the end of the pet list get null data, which blanks the details
                // when such a slot is selected.
                if (null != petGuideList.pets && !Logger.isOutOfRange(i, petGuideList.pets)) {
                    pet = (Pet) petGuideList.pets.elementAt(i);
                }
                // A sprite is loaded only for a positive icon id; zero or negative leaves the slot
                // empty.
                if (null != pet && pet.getIcon1() > 0) {
                    gameSprite = GameSprite.createPetSprite(pet.getIcon1(), false);
                    if (null != gameSprite) {
                        icon.setContent(gameSprite);
                    }
                }
                icon.setUserData(pet);
            }
            // An existing selection is kept across refreshes; only when nothing is selected does
            // slot 0 become selected, and the detail labels follow the selected slot.
            if (null == listWindow.focused) {
                listWindow.select(0);
            }
            pet = null;
            if (null != listWindow.focused) {
                pet = (Pet) listWindow.focused.getUserData();
            }
            Label label = (Label) uiHandler.getChildById(16304);
            if (null != label) {
                label.setRichText(pet != null ? RichText.wrapWithColor(pet.getName(), ItemUtil.getQualityColor((int) pet.quality)) : "");
            }
            label = (Label) uiHandler.getChildById(16305);
            if (null != label) {
                label.setText(pet != null ? ItemUtil.getTypeName(pet.getType()) : "");
            }
            label = (Label) uiHandler.getChildById(16306);
            if (null != label) {
                label.setRichText(pet != null ? RichText.wrapWithColor(ItemUtil.getQualityName(pet.quality, true), ItemUtil.getQualityColor((int) pet.quality)) : "");
            }
            GameBar gameBar = (GameBar) uiHandler.getChildById(16307);
            if (null != gameBar) {
                // Both bars use a fixed scale of 100; growth and aptitude are truncated to int
                // before display.
                gameBar.setRange(100, pet != null ? (int) pet.growth : 0);
            }
            gameBar = (GameBar) uiHandler.getChildById(16308);
            if (null != gameBar) {
                gameBar.setRange(100, pet != null ? (int) pet.potential : 0);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createMountGuideUI(PetGuide petGuide) {
        if (null == petGuide) {
            Logger.log("UIHandler.createMountGuideUI()null == mountguide !!!");
            return;
        }
        UiHandler xmlUI = create(164);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = petGuide;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        updateDatatoMountGuideUI(xmlUI);
        push(xmlUI);
    }

    public static void updateDatatoMountGuideUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoMountGuideUI()null == uiHandler !!!");
                return;
            }
            // Without a current player the screen is left unfilled, because item sprites are
            // resolved through the player.
            final Player3 currentPlayer = GameWorld.currentPlayer;
            if (null == currentPlayer) {
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoPetGuideUI()null == uiObj !!!");
                return;
            }
            PetGuide petGuide = (PetGuide) uiObj.pageData;
            if (null == petGuide) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16401);
            if (null == listWindow) {
                return;
            }
            GameItem gameItem = null;
            GameIcon icon = null;
            for (int i = 0; i < listWindow.getChildCount(); ++i) {
                icon = (GameIcon) listWindow.getChild(i);
                if (null == icon) {
                    continue;
                }
                // Cleared before each fill so empty slots do not keep a sprite from earlier data.
                icon.setContent((GameSprite) null);
                gameItem = null;
                if (null != petGuide.items && !Logger.isOutOfRange(i, petGuide.items)) {
                    gameItem = (GameItem) petGuide.items.elementAt(i);
                }
                if (null != gameItem) {
                    icon.setContent(Player3.createItemSprite(currentPlayer, gameItem));
                }
                icon.setUserData(gameItem);
            }
            if (null == listWindow.focused) {
                listWindow.select(0);
            }
            gameItem = null;
            if (null != listWindow.focused) {
                gameItem = (GameItem) listWindow.focused.getUserData();
            }
            Label label = (Label) uiHandler.getChildById(16404);
            if (null != label) {
                label.setRichText(gameItem != null ? RichText.wrapWithColor(gameItem.itemName, ItemUtil.getQualityColor((int) gameItem.grade)) : "");
            }
            final ScrollableTextArea scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(16405);
            if (null != scrollableTextArea) {
                String s = "";
                if (gameItem != null) {
                    s = gameItem.buildDescription(null, -1, false);
                }
                scrollableTextArea.setText(s);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createPetEvolveUI(PetEvolve petEvolve) {
        if (null == petEvolve) {
            Logger.log("UIHandler.createPetEvolveUI()null == petEvolve !!!");
            return;
        }
        UiHandler xmlUI = create(165);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = petEvolve;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        try {
            if (null == xmlUI) {
                Logger.log("UIHandler.updateDatatoPetEvolveUI()null == uiHandler !!!");
            } else if (null != GameWorld.currentPlayer) {
                PagedList uiObj = xmlUI.getPagedList();
                if (null == uiObj) {
                    Logger.log("UIHandler.updateDatatoPetEvolveUI()null == uiObj !!!");
                } else {
                    PetEvolve evolve = (PetEvolve) uiObj.pageData;
                    if (null != evolve) {
                        Menu listWindow = xmlUI.getMenuAt(16501);
                        if (null != listWindow) {
                            GameSprite gameSprite = null;
                            GameIcon icon = null;
                            // Slot 0 shows the pet before evolving, slot 1 the pet after.
                            for (int i = 0; i < listWindow.getChildCount(); ++i) {
                                icon = (GameIcon) listWindow.getChild(i);
                                if (null == icon) {
                                    continue;
                                }
                                icon.setContent((GameSprite) null);
                                if (0 == i) {
                                    gameSprite = GameSprite.createPetSprite(evolve.fromIconId, false);
                                    if (null != gameSprite) {
                                        icon.setContent(gameSprite);
                                    }
                                } else if (1 == i) {
                                    gameSprite = GameSprite.createPetSprite(evolve.icon, false);
                                    if (null != gameSprite) {
                                        icon.setContent(gameSprite);
                                    }
                                    break;
                                }
                            }
                            Label label = (Label) xmlUI.getChildById(16504);
                            if (null != label) {
                                // Cost is shown as the number followed directly by the currency
                                // word, with no separator.
                                label.setText(new StringBuffer().append(evolve.money).append("B\u1EA1c").toString());
                            }
                            label = (Label) xmlUI.getChildById(16505);
                            if (null != label) {
                                label.setRichText(RichText.wrapWithColor(evolve.fromName, ItemUtil.getQualityColor((int) evolve.fromQuality)));
                            }
                            label = (Label) xmlUI.getChildById(16506);
                            if (null != label) {
                                label.setRichText(RichText.wrapWithColor(evolve.name, ItemUtil.getQualityColor((int) evolve.stage)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen is pushed even when there is no current player or filling throws; it then
        // shows the template's unfilled widgets.
        push(xmlUI);
    }

    public static void createAutoSellUI(ItemSale autoSellItem) {
        if (null == autoSellItem) {
            Logger.log("UIHandler.createAutoSellUI()null == autoSellItem !!!");
            return;
        }
        UiHandler xmlUI = create(166);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = autoSellItem;
        xmlUI.layout = UIAction.getInstance();
        // This screen is filled before centerRootPanel, while the other screens center first.
        updateDatatoAutoSellUI(xmlUI);
        xmlUI.centerRootPanel();
        push(xmlUI);
    }

    public static void updateDatatoAutoSellUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoAutoSellUI()null == uiHandler !!!");
                return;
            }
            if (null == GameWorld.currentPlayer) {
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoAutoSellUI()null == uiObj !!!");
                return;
            }
            ItemSale autoSellItem = (ItemSale) uiObj.pageData;
            if (null == autoSellItem) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16601);
            if (null == listWindow) {
                Logger.log("UIHandler.updateDatatoAutoSellUI()null == listWindow !!!");
                return;
            }
            // Scroll and rows are reset before refilling, so a refresh does not stack rows on top
            // of the previous ones.
            listWindow.resetScroll();
            listWindow.removeAll();
            Label label = null;
            LinePanel linePanel = null;
            GameItem gameItem = null;
            label = (Label) uiHandler.getChildById(16605);
            if (null != label) {
                // The total price is written before the empty-items check, so it still shows when
                // the list has no items.
                label.setText(TextFormat.format("T\u1ed5ng gi\u00e1\uff1a%U\u0110\u1ed3ng", new StringBuffer().append(autoSellItem.totalPrice).append("").toString()));
            }
            // With no items, the method returns here without selecting any row.
            if (autoSellItem.items == null || autoSellItem.items.size() < 1) {
                return;
            }
            GIcon icon = null;
            final LinePanel linePanel2 = (LinePanel) uiHandler.getChildById(16602);
            if (null == linePanel2) {
                return;
            }
            for (int i = 0; i < autoSellItem.items.size(); ++i) {
                // A copy is made for every index, but only rows with a non-null item are added;
                // null items leave no row.
                linePanel = (LinePanel) linePanel2.copy();
                gameItem = (GameItem) autoSellItem.items.elementAt(i);
                if (null != gameItem) {
                    label = (Label) linePanel.findChild(16603);
                    if (null != label) {
                        // Row text is the display name followed by "X" and the item count.
                        label.setRichText(new StringBuffer().append(gameItem.getDisplayName(true)).append("X").append(gameItem.slot).toString());
                    }
                    icon = (GIcon) linePanel.findChild(16604);
                    if (null != icon) {
                        icon.clipEnabled = true;
                    }
                    linePanel.setUserData(gameItem);
                    listWindow.addChild(linePanel);
                }
            }
            listWindow.pack();
            if (null == listWindow.focused) {
                listWindow.select(0);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createChargeActivityUI(ChargeActivity chargeActivity) {
        if (null == chargeActivity) {
            Logger.log("UIHandler.createChargeActivityUI()null == chargeActivity !!!");
            return;
        }
        UiHandler xmlUI = create(167);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = chargeActivity;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        // Unlike the other screens, this one is pushed before it is filled, so a failure while
        // filling still leaves it on the stack.
        push(xmlUI);
        // Rows are the fixed items already in list 16701; getEntry(i) supplies their data, and a
        // null entry clears the row and grays its icon.
        updateDatatoChargeActivityUI(xmlUI);
    }

    public static void updateDatatoChargeActivityUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoChargeActivityUI()null == uiHandler !!!");
                return;
            }
            if (null == GameWorld.currentPlayer) {
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoChargeActivityUI()null == uiObj !!!");
                return;
            }
            ChargeActivity chargeActivity = (ChargeActivity) uiObj.pageData;
            if (null == chargeActivity) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16701);
            if (null == listWindow) {
                Logger.log("UIHandler.updateDatatoChargeActivityUI()null == listWindow !!!");
                return;
            }
            LinePanel linePanel = null;
            GIcon icon = null;
            Label label = null;
            ChargeActivity chargeActivity2 = null;
            for (int i = 0; i < listWindow.getChildCount(); ++i) {
                linePanel = (LinePanel) listWindow.getChild(i);
                if (null == linePanel) {
                    continue;
                }
                chargeActivity2 = chargeActivity.getActivityAt(i);
                icon = (GIcon) linePanel.findChild(16703);
                if (null != icon) {
                    if (null != chargeActivity2 && null != chargeActivity2.item) {
                        icon.setFrame(chargeActivity2.item.bagIcon, chargeActivity2.item.grade);
                        icon.setStackCount(chargeActivity2.item.slot);
                        // The reward icon is shown in full only for status 1; every other status
                        // grays it.
                        icon.setBadgeVisible(chargeActivity2.status != 1);
                    } else {
                        icon.setFrame(-1, -1);
                        icon.setStackCount(0);
                        icon.setBadgeVisible(true);
                    }
                }
                label = (Label) linePanel.findChild(16704);
                if (null != label) {
                    if (null != chargeActivity2) {
                        label.setText(chargeActivity2.getStatusText());
                    } else {
                        label.setText("");
                    }
                }
                label = (Label) linePanel.findChild(16705);
                if (null != label) {
                    if (null != chargeActivity2) {
                        // Price is shown as the number followed directly by "KNB".
                        label.setText(new StringBuffer().append(chargeActivity2.demand).append("KNB").toString());
                    } else {
                        label.setText("");
                    }
                }
                linePanel.setUserData(chargeActivity2);
            }
            if (null == listWindow.focused) {
                listWindow.select(0);
            }
            final GameBar gameBar = (GameBar) uiHandler.getChildById(16709);
            if (null != gameBar) {
                // The bar shows the accumulated total against the activity target.
                gameBar.setRange(chargeActivity.maxChargeTotal, chargeActivity.chargeTotal);
            }
            final ScrollableTextArea scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(16707);
            if (null != scrollableTextArea) {
                // The accumulated total replaces %U in the format string.
                scrollableTextArea.setText(TextFormat.format("T\u00edch lu\u1ef9 N\u1ea1p th\u1ebb %UKNB", new StringBuffer().append(chargeActivity.chargeTotal).append("").toString()));
            }
            final ScrollableTextArea scrollableTextArea2 = (ScrollableTextArea) uiHandler.getChildById(16710);
            if (null != scrollableTextArea2) {
                scrollableTextArea2.setText(chargeActivity.resultMessage);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createShopUI(Enchant enchant) {
        // A shop needs its item list and title; if either is missing, nothing is created or
        // pushed.
        if (null == enchant || null == enchant.absorbItems || null == enchant.target) {
            return;
        }
        UiHandler xmlUI = create(168);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = new Vector();
        pagedList.setPageEnchant(enchant);
        Menu listWindow = xmlUI.getMenuAt(20102);
        // Without list 20102 the created screen is dropped and never pushed.
        if (listWindow == null) {
            Logger.log("UIHandler.createShopUI() listWindow == null???");
            return;
        }
        // Page size equals the number of fixed slots in list 20102, so one page fills exactly
        // those slots.
        pagedList.setPageDisplayNum(listWindow.getChildCount());
        pagedList.setPageObjList(enchant.absorbItems);
        pagedList.setFlag(true, 2);
        // Width is two thirds of the screen, since "/" binds tighter than "<<": a 240-pixel screen
        // gives 240 / 3 = 80, shifted left once to 160.
        xmlUI.container.setTooltip(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
        updateDatatoShopUI(xmlUI);
        pagedList.loadPageData();
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        push(xmlUI);
    }

    public static void updateDatatoShopUI(UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        // Each update method catches every exception and only prints it, so a failure partway
        // leaves the screen partly refilled.
        try {
            int m = 0;
            PagedList uiObj = null;
            if ((uiObj = uiHandler.getPagedList()) == null) {
                return;
            }
            Vector vList = (Vector) uiObj.pageData;
            GridWindow listWindow = null;
            if ((listWindow = uiHandler.getMenuAt(20102)) == null) {
                return;
            }
            for (int i = 0; i < listWindow.getChildCount(); ++i) {
                Menu pLabel = (Menu) listWindow.getChild(i);
                if (pLabel != null) {
                    GameItem g = null;
                    // Slots past the end of the current page get null data, and updateItemInfo
                    // receives null for them.
                    if (Logger.isOutOfRange(i, vList) == false) {
                        g = (GameItem) vList.elementAt(i);
                    }
                    pLabel.setUserData(g);
                    updateItemInfo(pLabel, g);
                }
            }
            if (null == listWindow.focused) {
                listWindow.select(0);
            }
            GameItem gItem = (GameItem) listWindow.focused.getUserData();
            // Panel 20107 shows the details of the selected slot's item.
            updateItemInfo((Menu) uiHandler.getChildById(20107), gItem);
            refreshSelectedHint(uiHandler, listWindow);
            // The equip preview is focusable only for equipment, and its sprite is replaced only
            // then, so other items leave the previous sprite in place.
            boolean canEquip = gItem != null && gItem.isEquip();
            GameIcon equipIcon = (GameIcon) uiHandler.getChildById(20111);
            if (equipIcon != null) {
                if (canEquip) {
                    equipIcon.setContent(Player3.createItemSprite(GameWorld.currentPlayer, gItem));
                }
                equipIcon.setFocusable(canEquip);
            }
            Player3 player = GameWorld.currentPlayer;
            updateEquipStats(uiHandler, player, false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


	/**
	 * Refreshes the boss dialog from the panel's CountryBoss; on initialize it also records
	 * on-screen rectangles for later drawing. Any exception is printed and the dialog is left
	 * partly updated.
	 */
	public static void updateCountryBossUi(UiHandler dialog, boolean initialize) {
		try {
			if (dialog == null) {
				Logger.log("UIHandler.updateCountryBossUI() uiHandler == null???");
				return;
			}
			PagedList panel = dialog.getPagedList();
			if (panel == null) {
				return;
			}

			CountryBoss boss = panel.getPageCountryBoss();
			if (boss == null) {
				return;
			}

			GameBar progressBar = null;
			// Each bar pairs a bonus target with a resource count, and the label beside it shows
			// the gap, e.g. bonusThird 100 and ironCount 40 show "60"; it goes negative when the
			// count passes the target.
			if ((progressBar = (GameBar)dialog.getChildById(12005)) != null) {
				progressBar.setRange(boss.bonusThird, boss.ironCount);
			}
			Label label = null;
			if ((label = (Label)dialog.getChildById(12006)) != null) {
				label.setText("" + (boss.bonusThird - boss.ironCount));
			}
			if ((progressBar = (GameBar)dialog.getChildById(12007)) != null) {
				progressBar.setRange(boss.bonusFifth, boss.rockCount);
			}
			if ((label = (Label)dialog.getChildById(12008)) != null) {
				label.setText("" + (boss.bonusFifth - boss.rockCount));
			}
			if ((progressBar = (GameBar)dialog.getChildById(12009)) != null) {
				progressBar.setRange(boss.bonusFourth, boss.woodCount);
			}
			if ((label = (Label)dialog.getChildById(12010)) != null) {
				label.setText("" + (boss.bonusFourth - boss.woodCount));
			}
			if ((progressBar = (GameBar)dialog.getChildById(12011)) != null) {
				progressBar.setRange(boss.bonusFirst, boss.knbCount);
			}
			if ((label = (Label)dialog.getChildById(12012)) != null) {
				label.setText("" + (boss.bonusFirst - boss.knbCount));
			}

			GridWindow menu = dialog.getMenuAt(12001);
			if (initialize && menu != null) {
				// Keeps an existing focus and only falls back to the first item.
				if (menu.focused == null) {
					menu.setFocusIndex(0);
				}
				menu.setWrap(true);

				// Rebuilt on every initialize to match the menu size; rows whose child is null
				// stay at 0.
				boss.positions = new int[menu.getChildCount()][4];
				GWidget widget = null;
				for (int i = 0; i < menu.getChildCount(); i++) {
					if ((widget = menu.getChild(i)) != null) {
						boss.positions[i][0] = widget.getAbsX();
						boss.positions[i][1] = widget.getAbsY();
						boss.positions[i][2] = widget.getViewWidth();
						boss.positions[i][3] = widget.getViewHeight();
					}
				}
				if ((label = (Label)dialog.getChildById(12004)) != null) {
					boss.textPos[0][0] = label.getAbsX();
					boss.textPos[0][1] = label.getAbsY();
					Logger.log("countryBoss.drawXY[0][0]=" + boss.textPos[0][0] + " countryBoss.drawXY[0][1]=" + boss.textPos[0][1]);
				} else {
					MessageManager.addMessage("记录时间的控件找不到");
				}
			}

			if (menu != null) {
				GIcon toggle = null;
				for (int i = 0; i < menu.getChildCount(); i++) {
					if ((toggle = (GIcon)menu.getChild(i)) != null) {
						BossInfo entry = boss.getBoss(i);
						if (entry != null) {
							toggle.setUserData(entry);
							toggle.setFocusable(true);
						} else {
							toggle.setFocusable(false);
						}
					}
				}
				for (int i = 0; i < menu.getChildCount(); i++) {

					toggle = (GIcon)menu.getChild(i);
					if (toggle != null) {
						BossInfo entry = (BossInfo)toggle.getUserData();
						// Entries with nothing remaining, and cells with no entry, use frame 4;
						// otherwise the entry picks its own frame.
						if (entry == null || entry.count <= 0) {
							toggle.setImageSet(boss.resources, 4, 0, 3);
						} else {
							toggle.setImageSet(boss.resources, entry.icon, 0, 3);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the dialog, panel or country data is missing, or when an exception is
	 * thrown midway.
	 */
	public static boolean updateCountryArmyUi(UiHandler dialog, boolean firstInit) {
		if (dialog == null) {
			return false;
		}
		try {
			PagedList panel = dialog.getPagedList();
			if (panel == null) {
				return false;
			}

			CountryWar war = panel.getPageCountry();
			if (war == null) {
				return false;
			}

			Label label = null;
			GridWindow menu = dialog.getMenuAt(13001);
			if (firstInit) {
				if (menu != null) {
					if (menu.focused == null) {
						menu.setFocusIndex(0);
					}
					menu.setWrap(true);
				}
				GWidget widget = null;
				for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
					if ((widget = menu.getChild(i)) != null) {
						int id = widget.getEvent();
						int index = id - 1;
						// The toggle's event id minus one is the build slot; only events 1 to 12
						// are recorded, so other ids leave war.buildRects untouched.
						if (index >= 0 && index < 12) {
							war.buildRects[index][0] = widget.getAbsX();
							war.buildRects[index][1] = widget.getAbsY();
							war.buildRects[index][2] = widget.getViewWidth();
							war.buildRects[index][3] = widget.getViewHeight();
						}
					}
				}
				if ((label = (Label)dialog.getChildById(13005)) != null) {
					// Only the first HUD position is shifted by 2 pixels; the other two use the
					// label origin as is.
					war.hudPositions[0][0] = label.getAbsX() + 2;
					war.hudPositions[0][1] = label.getAbsY() + 2;
				}
				if ((label = (Label)dialog.getChildById(13006)) != null) {
					war.hudPositions[1][0] = label.getAbsX();
					war.hudPositions[1][1] = label.getAbsY();
				}
				if ((label = (Label)dialog.getChildById(13007)) != null) {
					war.hudPositions[2][0] = label.getAbsX();
					war.hudPositions[2][1] = label.getAbsY();
				}
			}
			if (menu != null && war.builds != null) {
				GIcon toggle = null;
				int buildId = 0;
				EquipInfo build = null;
				for (int i = 0; i < menu.getChildCount(); i++) {
					if ((toggle = (GIcon)menu.getChild(i)) != null) {
						buildId = toggle.getEvent() - 1;

						// frame of the build icon, chosen from the build's state and side
						int index;
						// Frame rules: missing or broken build gives 4, build 0 gives 0, build 6
						// gives 11, a locked build gives 5, then side and id decide.
						if ((build = war.findBuild(buildId)) != null && !build.isBroken()) {
							if (buildId == 0) {
								index = 0;
							} else if (buildId == 6) {
								index = 11;
							} else if (!war.isBuildUnlocked(buildId)) {
								index = 5;
							} else {
								boolean attackerSide = war.hasFlag(2);
								boolean mismatch = CountryWar.isAttackSide(buildId);
								// Frame 3 is used whenever the side flag 2 and isAttackSide
								// disagree; only when they agree does the build id pick frame 1 or
								// 2.
								if (!attackerSide && mismatch) {
									index = 3;
								} else if (attackerSide && !mismatch) {
									index = 3;
								} else {
									switch (buildId) {
										case 1:
										case 2:
										case 7:
										case 8:
											index = 1;
											break;
										case 3:
										case 4:
										case 5:
										case 9:
										case 10:
										case 11:
											index = 2;
											break;
										default:
											index = 4;
											break;
									}
								}
							}
						} else {
							index = 4;
						}

						toggle.setImageSet(war.imageSet, index, 0, 3);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void openBattleWindow(CountryWar war, byte mode2, int pageLimit, int menuIndex) {
		if (war == null) {
			return;
		}
		UiHandler dialog = UiHandler.create(131);
		dialog.layout = UIAction.getInstance();
		dialog.centerRootPanel();

		dialog.mode = mode2;

		PagedList panel = PagedList.create(dialog);
		// Starts with no filter; pageLimit carries the build id that updateArmyUi passes to
		// findBuild.
		panel.totalItems = -1;
		panel.pageLimit = pageLimit;
		panel.setPageCountry(war);

		GridWindow menu = null;
		if ((menu = dialog.getMenuAt(13104)) != null) {
			panel.setPageDisplayNum(menu.getChildCount());
		}

		menu = dialog.getMenuAt(13110);
		if (menu == null) {
			return;
		}
		// When no child exists at menuIndex the first item is focused instead.
		GWidget focused = menu.getChild(menuIndex);
		if (focused != null) {
			menu.setFocusWidget(focused);
		} else {
			menu.setFocusIndex(0);
		}

		// Filled before the push so the window opens with its labels already set.
		updateArmyUi(dialog, true);

		UiHandler.push(dialog);
	}

	/**
	 * With firstInit it sets the header for the focused tab (13111 or 13112) and loads page data,
	 * then returns; otherwise it refills the army rows.
	 */
	public static boolean updateArmyUi(UiHandler dialog, boolean firstInit) {
		if (dialog == null) {
			return false;
		}
		try {
			short mode = dialog.mode;

			PagedList panel = dialog.getPagedList();
			if (panel == null) {
				return false;
			}

			CountryWar war = panel.getPageCountry();
			if (war == null) {
				return false;
			}

			GridWindow menu = dialog.getMenuAt(13110);
			if (menu == null) {
				return false;
			}
			if (menu.focused == null) {
				menu.setFocusIndex(0);
			}
			// The focused tab's event decides both the header text and the options offered for
			// each army.
			GWidget focused = menu.focused;
			int eventId = focused.getEvent();
			if (firstInit) {
				Label label = null;
				label = (Label)dialog.getChildById(13102);
				Label label2 = (Label)dialog.getChildById(13103);
				if (eventId == 13111) {
					if (mode == 0) {
						EquipInfo build = war.findBuild(panel.pageLimit);
						if (label != null && build != null) {
							label.setText(TextFormat.format("%U  Độ bền: %U", new String[] { build.name, build.durability + "" }));
						}
						if (label2 != null) {
							label2.setFocusable(true);
							label2.setText("Vào quân đội");
							dialog.addChildWithId(label2, 30050);
						}

						// In mode 0 totalItems takes the build id passed in as pageLimit, so the
						// list is limited to that build.
						panel.totalItems = panel.pageLimit;
					} else if (mode == 1) {
						if (label != null) {
							label.setText("");
						}
						if (label2 != null) {
							label2.setFocusable(true);
							label2.setText("Lọc");
							// Registering label2 under 30058 is what lets the later refresh find
							// it and show the current filter.
							dialog.addChildWithId(label2, 30058);
						}
						panel.totalItems = -2;
					}
				} else if (eventId == 13112) {
					if (label != null) {
						label.setText("Quân dự bị sau khi vào quân xuất chiến mới có thể chiến đấu!");
					}
					if (label2 != null) {
						label2.setFocusable(false);
					}
					panel.totalItems = -1;
				}
				panel.loadPageData();
				return true;
			}
			if (mode == 1) {
				Label labelLC = (Label)dialog.getChildById(30058);
				if (labelLC != null) {
					// A negative totalItems means no build filter and shows the default text;
					// otherwise it is a build id, e.g. 3 shows the name of build 3.
					if (panel.totalItems < 0) {
						labelLC.setText("Lọc");
					} else {
						labelLC.setText(CountryWar.getBuildName(panel.totalItems, true));
					}
				}
			}
			menu = dialog.getMenuAt(13104);
			if (menu == null) {
				return false;
			}
			if (menu.focused == null) {
				menu.setFocusIndex(0);
			}

			Menu child = null;
			HolderList army = null;
			for (int i = 0; i < menu.getChildCount(); i++) {
				if ((child = (Menu)menu.getChild(i)) != null) {
					// Armies are matched to rows by position; rows past the end of war.teamList, and
					// armies with flag bit 1 set, get a null army and an unfocusable name label.
					army = war.teamList != null && !war.teamList.isEmpty()
							? i >= 0 && i < war.teamList.size() ? (HolderList)war.teamList.elementAt(i) : null : null;
					if (army != null && Logger.hasFlag(1, army.flag)) {
						army = null;
					}
					child.setUserData(army);
					Label labelLC = (Label)child.findChild(13106);
					if (labelLC != null) {
						labelLC.setFocusable(false);
						if (army != null) {
							String text = TextFormat.format("[%U người]%U", new String[] { army.countValid() + "", army.getFirstName() });
							if (army.level >= 0) {
								text = "【" + CountryWar.getBuildName(army.level, true) + "】" + text;
							}
							if (army.containsPlayer()) {
								// Rows containing the current player are drawn in RGB green.
								text = RichText.wrapWithColor(text, 65280);
							}
							labelLC.setFocusable(true);
							labelLC.setRichText(text);
						}
					}
					Vector s1 = new Vector();
					Vector empty = new Vector();
					HolderList.addMenuOptions(army, s1, empty, eventId, false);
					labelLC = (Label)child.findChild(13107);
					if (labelLC != null) {
						String text = null;
						if (!s1.isEmpty()) {
							text = (String)s1.elementAt(0);
						}
						labelLC.setText(text);
						labelLC.setFocusable(text != null);
					}
					labelLC = (Label)child.findChild(13108);
					if (labelLC != null) {
						String text = null;
						if (!s1.isEmpty()) {
							text = (String)s1.elementAt(1);
						}
						labelLC.setText(text);
						labelLC.setFocusable(text != null);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void showArmyMenu(UiHandler dialog, CountryWar war, int conmmand) {
		if (war == null) {
			return;
		}
		EquipInfo build = war.findBuild(conmmand);
		if (build == null) {
			return;
		}

		Vector s0 = new Vector();
		Vector types = new Vector();

		boolean warType = war.isSideMismatched(conmmand);
		// The verb depends on whether the build's side differs from the player's.
		Logger.addMenuItem(s0, (warType ? "Tiến công" : "Thủ giữ") + CountryWar.getBuildName(conmmand, false), types, 30050);

		// Commanders get the manage entry; others only view, under the same event 30069.
		Logger.addMenuItem(s0, CountryWar.isValidWarLevel(GameWorld.currentPlayer) ? "Quản lý quân đội" : "Xem quân đội", types, 30069);

		// The closing entry always carries event -1.
		Logger.addMenuItem(s0, Strings.get(4), types, -1);

		StringBuffer info = new StringBuffer();
		info.append(TextFormat.format("(Cấp %U)\nĐộ bền: %U\nQuân đội: %U\nLính: %U\n"
				, new String[] { build.rank + "", build.durability + "", build.minRank + "", build.maxRank + "" }));

		String bonusText = null;
		CountryWar war2 = GameCanvas.countryWar;
		if (war2 != null) {
			StringBuffer sb = new StringBuffer();
			// A bonus is listed only when both its kind and value are nonzero; positive values are
			// green and negative ones red.
			if (build.selfBonusKind != 0 && build.selfBonusValue != 0) {
				sb.append(RichText.wrapWithColor(ItemUtil.formatPower(build.selfBonusKind, build.selfBonusValue), build.selfBonusValue > 0 ? 65280 : 16711680) + "  ");
			}
			if (build.selfBonus2Kind != 0 && build.selfBonus2Value != 0) {
				sb.append(RichText.wrapWithColor(ItemUtil.formatPower(build.selfBonus2Kind, build.selfBonus2Value), build.selfBonus2Value > 0 ? 65280 : 16711680) + "  ");
			}
			// With no bonus to list the text is empty, and no side or parent build is named.
			if (Logger.isEmpty(sb.toString())) {
				bonusText = "";
			} else {
				// The side and name are those of the build that gives the bonus (its position).
				String side = war2.isSideMismatched(build.type) ? "Địch" : "Ta";
				bonusText = TextFormat.format("Dưới %U %U, %U của mi", new String[] { side, CountryWar.getBuildName(build.type, false), sb.toString() });
			}
		}
		else
			bonusText = "";
		info.append(bonusText);
		createNamedMenu(info.toString(), Logger.toStringArray(s0), types, UIAction.getInstance(), (byte)19, dialog);
	}

	public static void showBattleMenu(UiHandler dialog, HolderList ai) {
		if (dialog == null || ai == null) {
			return;
		}
		Vector s1 = new Vector();
		Vector types = new Vector();

		int event = 13111;
		GridWindow menu = dialog.getMenuAt(13110);
		// Without a focused tab the options fall back to event 13111.
		if (menu != null && menu.focused != null) {
			event = menu.focused.getEvent();
		}

		HolderList.addMenuOptions(ai, s1, types, event, true);
		Logger.addMenuItem(s1, Strings.get(4), types, -1);

		createMenuWithDefault(Logger.toStringArray(s1), types, -1, UIAction.getInstance(), (short)27, dialog);
	}

	public static void showWarMenu(UiHandler dialog) {
		Vector s1 = new Vector();
		Vector types = new Vector();

		Logger.addMenuItem(s1, "Xem chiến đấu", types, 30059);
		Logger.addMenuItem(s1, "Quân đội chiến trường", types, 30053);
		Logger.addMenuItem(s1, "Mưu lược quân sự ", types, 30061);
		Logger.addMenuItem(s1, "Bảng chiến trường", types, 30054);
		Logger.addMenuItem(s1, "Thông tin quốc gia", types, 30070);
		Logger.addMenuItem(s1, Strings.get(4), types, -1);

		createMenuWithDefault(Logger.toStringArray(s1), types, -1, UIAction.getInstance(), (short)26, dialog);
	}

	public static void showCountryFilter(UiHandler dialog) {
		Vector s1 = new Vector();
		Vector types = new Vector();
		s1.addElement("Tất cả");
		types.addElement(new Integer(-2));

		// The -2 choice matches the value updateArmyUi gives totalItems for the unfiltered mode 1
		// list; builds 0 to 11 follow, and the last entry carries null.
		for (int i = 0; i < 12; i++) {
			s1.addElement(CountryWar.getBuildName(i, true));
			types.addElement(new Integer(i));
		}
		s1.addElement(Strings.get(4));
		types.addElement(null);

		createMenuWithDefault(Logger.toStringArray(s1), types, -1, UIAction.getInstance(), (short)28, dialog);
	}

	public static void openSquadWindow(CountryWar war) {
		Player3 player = GameWorld.currentPlayer;
		// A player without a team gets a warning and no window.
		if (!player.hasTeam()) {
			UiHandler.openWarningDialog("Bạn chưa tổ đội, trong quân đội chỉ có mình bạn!");
			return;
		}
		UiHandler dialog = UiHandler.create(133);
		PagedList panel = PagedList.create(dialog);
		panel.setPageCountry(war);
		dialog.layout = UIAction.getInstance();
		dialog.centerRootPanel();

		if (dialog != null) {
			try {
				GridWindow list = dialog.getMenuAt(13301);
				if (list != null) {
					if (list.focused == null) {
						list.setFocusIndex(0);
					}
					Vector items = GameWorld.filterItems(7);
					Entity item = null;
					Menu panel2 = null;
					for (int i = 0; i < list.getChildCount(); i++) {
						item = null;
						// Rows past the end of the item list get a null avatar, which clears them.
						if (!Logger.isOutOfRange(i, items)) {
							item = (Entity)items.elementAt(i);
						}
						panel2 = (Menu)list.getChild(i);
						panel2.setUserData(item);
						updateModelInfo(panel2, item, 5);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UiHandler.push(dialog);
	}

	public static void openDuelWindow(CountryWar war, HolderList army, UiHandler parent) {
		// Nothing opens unless the safe-lock check passes and an army is given.
		if (SafeLock.verifySafeLock()) {
			if (war != null) {
				if (army == null) {
					return;
				}

				UiHandler dialog = null;
				dialog = UiHandler.create(132);
				dialog.parent = parent;
				PagedList panel = PagedList.create(dialog);
				panel.setPageCountry(war);
				panel.setPageArmy(army);
				dialog.layout = UIAction.getInstance();
				dialog.centerRootPanel();

				GridWindow menu = dialog.getMenuAt(13201);
				if (menu != null) {
					menu.setFocusIndex(0);
					menu.setWrap(true);
				}
				UiHandler.push(dialog);
			}
		}
	}

	public static void openCommandList(CountryWar war) {
		if (war == null) {
			return;
		}
		// Stays false unless a reply arrives and is read in full; any failure shows the warning
		// and opens no window.
		boolean success = war == null ? false : false;
		if (war != null) {
			PacketBuffer output = MsgHandler.createCountryWarCommandList();
			if (MsgHandler.sendAndWait(output)) {
				PacketBuffer input = MsgHandler.getPending();
				if (input != null) {
					// The reply is read strictly in order: a byte and an int are skipped, then
					// strength, strengthMax, and two count-prefixed item lists.
					input.readByte();
					input.readInt();
					war.strength = input.readInt();
					war.strengthMax = input.readInt();
					short pendingCount = (short)input.readByte();
					war.messageList = new Vector();
					for (int i = 0; i < pendingCount; ++i) {
						war.messageList.addElement(GeneralInfo.read(input));
					}
					short historyCount = (short)input.readByte();
					war.history = new Vector();
					for (int j = 0; j < historyCount; ++j) {
						war.history.addElement(GeneralInfo.read(input));
					}
					Logger.log("CountryWar.doCommandList() size1=" + pendingCount + " size2=" + historyCount + " strength=" + war.strength + " strengthMax=" + war.strengthMax);
					success = true;
				}
			}
		}
		if (!success) {
			openWarningDialog("Nhận danh sách kế mưu chiến trường lỗi ");
			return;
		}

		UiHandler dialog = null;
		dialog = create(135);
		PagedList panel = PagedList.create(dialog);
		panel.setPageCountry(war);
		dialog.layout = UIAction.getInstance();
		dialog.centerRootPanel();

		if (dialog != null) {
			try {
				PagedList panel2 = dialog.getPagedList();
				if (panel2 != null) {
					CountryWar war2 = panel2.getPageCountry();
					if (war2 != null) {
						GridWindow listMenu = dialog.getMenuAt(13501);
						if (listMenu != null) {
							// Both lists go into one menu, pending first, then history, each with
							// its own heading built from the label.
							listMenu.removeAll();
							Menu template = (Menu)dialog.getChildById(13502);
							Label label = (Label)dialog.getChildById(13506);
							if (template != null && label != null) {
								fillList(war2.messageList, listMenu, template, label, TextFormat.format("Chỉ lệnh %U", "1"));
								fillList(war2.history, listMenu, template, label, TextFormat.format("Chỉ lệnh %U", "2"));
								if (listMenu.focused == null) {
									listMenu.setFocusIndex(0);
								}
								listMenu.pack();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UiHandler.push(dialog);
	}

	/**
	 * Fills the open character screens again after the formation changed (the server's formation
	 * push, Skill.doUpdateFormation): the player's detail screen (3) and the pet's (52) list the
	 * formation among the skills, and the two share it. Event 50 makes their handler refill them.
	 */
	public static void refreshFormation() {
		UiHandler ui;
		if ((ui = findById(3)) != null) {
			ui.notifyHandler(50);
		}
		if ((ui = findById(52)) != null) {
			ui.notifyHandler(50);
		}
	}

	/**
	 * Lays the world HUD out again after the player's display settings were saved (settings
	 * screen 88): the minimap and the message log take their places from the HUD's widgets, as when
	 * the world is entered, and the HUD's root is refreshed.
	 */
	public static void applyDisplaySettings(UiHandler hud) {
		if (hud == null) {
			return;
		}
		GameMap.initSmallMap(hud);
		MessageManager.loadLayout(hud, false);
		if (hud.container != null) {
			hud.container.refresh();
		}
	}
}
