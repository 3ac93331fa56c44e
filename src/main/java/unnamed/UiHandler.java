package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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
			turnOn = !Logger.isBitSet(flag, options);
			options = Logger.setBit(turnOn, flag, options);
		} else {
			// Choice row: every id of 10050 or above in the row is passed to setBit with false, so
			// at most one bit of the row stays on. For row {10051, 10033, 10052}, choosing 10052
			// clears bits 1 and 2 and then sets bit 2.
			for (int j = 0; j < activeSlots[row].length; j++) {
				if (activeSlots[row][j] >= 10050) {
					turnOn = false;
					options = Logger.setBit(turnOn, 1 << activeSlots[row][j] - 10050, options);
				}
			}
			// An id below 10050 has no bit, so choosing it leaves the whole row cleared, and that
			// cleared state reads as this choice.
			if (option >= 10050) {
				turnOn = true;
				options = Logger.setBit(turnOn, flag, options);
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
			boolean isSet = Logger.isBitSet(flag, options);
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
				if (activeSlots[row][j] >= 10050 && Logger.isBitSet(1 << activeSlots[row][j] - 10050, options)) {
					return false;
				}
			}
			return true;
		}
		return Logger.isBitSet(1 << option - 10050, options);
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
	private int getRootWidth() {
		if (container != null) {
			return container.getWidth();
		}
		return 0;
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
	public final PagedList getDataAsPagedList() {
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
		for (int i = 0; i < window.items.size(); i++) {
			GWidget item;
			if ((item = (GWidget) window.items.elementAt(i)) == null) {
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
					label.setTitle((contact = target).getLevel() == GameWorld.getPlayerLevel()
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
					if (!Logger.isEmpty(relationText = (entity).getNote())) {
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

			menuList.setItems((Label) dialog.getChildById(1), triggerLabels, -1);
			menuList.setValue(triggerValue);
			// The layout is arranged before push so the menu is registered at its final size.
			dialog.arrangeWindow();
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
			grid.setColoredItems((Label) output2.getChildById(1), labels, colors, ids,
					TextFormat.getMaxWidth(labels) + 30);
			grid.setCompact(true);

			grid.setValue(value);
			int screenHeight = GameCanvas.screenHeight;
			GWidget board;

			// The height of HUD child 50 is taken off the usable screen height.
			if (Constants.hudHandler != null && (board = Constants.hudHandler.getChildById(50)) != null) {
				screenHeight -= board.getHeight();
			}

			UiHandler sizeSource = output2;
			int height = output2.container.getHeight();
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
			output2.container.refreshLayout();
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

			panel.setItems((Label) menu.getChildById(1), itemNames, selectedIndex);

			panel.setValue(value);
			menu.arrangeWindow();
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
			{ "", "" }, { "", "" }, { "", "" }, { "", "" },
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
	// Aliases of the tables above; declared after them so they are initialized first.
	static int[][] activeSlots = componentIds;
	static String[] chatLabelTable = chatLabels;

	private static final Hashtable cache = new Hashtable();
	private Menu contentRoot;
	private int counter;

	private int flags;

	private int offsetY;
	private static GWidget lastWidget = null;

	private static short activeMode = 0;
	public boolean enabled = false;

}
