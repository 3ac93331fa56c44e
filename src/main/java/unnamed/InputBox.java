package unnamed;

import com.hz.GameMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Text input form shown over the game screen. Its fields are read back as a PacketBuffer holding
 * one value per field in field order: a string for a text field, an int for a numeric field or a
 * choice (the value of the chosen entry), a byte for a byte choice.
 * <p>
 * A box is used in one of two ways. readInput shows it and blocks the game thread until OK or
 * Cancel, then returns the values (null when cancelled) and gives the display back to the game
 * screen. A box attached to a screen (show(UiHandler), attachTo) does not block: the game loop
 * calls update() on the active box, and OK keeps the values under the box id, closes the box and
 * sends the box's event to the screen's handler, which takes them with requestInput(id).
 */
public class InputBox extends Form implements CommandListener {
    /** Box on screen whose update() the game loop calls, or null. */
    public static InputBox active;

    /** Form that holds the display (an input box or a debug form), or null. */
    public static InputBox currentForm;

    /** Values of confirmed attached boxes, by box id, until requestInput takes them. */
    private static Hashtable results = new Hashtable();

    /** Last box confirmed with OK. */
    private static InputBox lastConfirmed;

    static final byte FIELD_TEXT = 0;
    static final byte FIELD_INT = 1;
    static final byte FIELD_CHOICE = 2;
    static final byte FIELD_CHOICE_BYTE = 3;

    /** Box id: picks the form layout, keys the stored values and is the id of the result. */
    protected int formId;

    /** Stage of the form; CameraCaptureForm uses 100 while capturing and 101 in preview. */
    protected int state;

    /** Command picked and not yet handled by update(). */
    protected Command command;

    protected Command okCommand;
    protected Command cancelCommand;
    protected Command backCommand;
    protected Command saveCommand;
    protected Command captureCommand;

    /** Per field: the item, its kind and, for a choice, the value of each entry. */
    private Vector fields = new Vector();

    private UiHandler parent;
    private int okEvent;

    /** An account box keeps its account and password as the saved login on OK. */
    private boolean savesLogin;

    /** An image check box takes OK with its text left empty as going on without the text. */
    private boolean emptyContinues;

    /** How the last readInput ended: 1 values read, 2 cancelled, 4 OK with the text left empty. */
    private int status;

    private boolean blocking;
    private volatile boolean finished;
    private volatile boolean confirmed;
    private PacketBuffer result;

    public InputBox(int formId) {
        this(formId, "");
    }

    public InputBox(int formId, String title) {
        super(title);
        this.formId = formId;
        okEvent = formId - 1;
        okCommand = new Command("Đồng ý", Command.OK, 1);
        cancelCommand = new Command("Hủy", Command.CANCEL, 1);
        backCommand = new Command("Trở về", Command.BACK, 1);
        saveCommand = new Command("Lưu", Command.OK, 1);
        captureCommand = new Command("Chụp", Command.SCREEN, 1);
    }

    // ------------------------------------------------------------------ fields

    /**
     * Adds a text field. A field with the NUMERIC constraint gives an int, any other a string.
     */
    protected final TextField addText(String label, String text, int maxLen, int constraints) {
        byte kind = (constraints & TextField.CONSTRAINT_MASK) == TextField.NUMERIC ? FIELD_INT : FIELD_TEXT;
        return addText(label, text, maxLen, constraints, kind);
    }

    private TextField addText(String label, String text, int maxLen, int constraints, byte kind) {
        if (maxLen <= 0) {
            maxLen = 20;
        }
        if (text == null) {
            text = "";
        }
        if (text.length() > maxLen) {
            text = text.substring(0, maxLen);
        }
        TextField field;
        try {
            field = new TextField(label, text, maxLen, constraints);
        } catch (IllegalArgumentException e) {
            // The initial text does not fit the constraints, so the field starts empty.
            field = new TextField(label, "", maxLen, constraints);
        }
        addField(field, kind, null);
        return field;
    }

    private TextField addNumber(String label, int value, int maxLen) {
        return addText(label, value > 0 ? String.valueOf(value) : "", maxLen, TextField.NUMERIC);
    }

    /** Adds a one-choice list whose entry i gives values[i], or i when values is null. */
    private ChoiceGroup addChoice(String label, String[] names, int[] values, int selected, byte kind) {
        ChoiceGroup group = new ChoiceGroup(label, ChoiceGroup.EXCLUSIVE);
        for (int i = 0; i < names.length; i++) {
            group.append(names[i] != null ? names[i] : "", null);
            if (values != null && values[i] == selected) {
                group.setSelectedIndex(i, true);
            }
        }
        if (values == null && selected >= 0 && selected < names.length) {
            group.setSelectedIndex(selected, true);
        }
        addField(group, kind, values);
        return group;
    }

    private void addField(Item item, byte kind, int[] values) {
        append(item);
        fields.addElement(new Object[] { item, new Byte(kind), values });
    }

    /** Shows a hint under the fields. */
    public static void setHint(InputBox box, String hint) {
        if (box == null || hint == null) {
            return;
        }
        box.append(new StringItem(null, hint));
    }

    /** The values of the fields in field order, ready to be read. */
    private PacketBuffer collect() {
        PacketBuffer packet = new PacketBuffer(formId);
        for (int i = 0; i < fields.size(); i++) {
            Object[] field = (Object[]) fields.elementAt(i);
            byte kind = ((Byte) field[1]).byteValue();
            switch (kind) {
                case FIELD_INT:
                    packet.writeInt(parseNumber(((TextField) field[0]).getString()));
                    break;
                case FIELD_CHOICE:
                case FIELD_CHOICE_BYTE: {
                    ChoiceGroup group = (ChoiceGroup) field[0];
                    int index = group.getSelectedIndex();
                    int[] values = (int[]) field[2];
                    int value = values != null && index >= 0 ? values[index] : index;
                    if (kind == FIELD_CHOICE_BYTE) {
                        packet.writeByte((byte) value);
                    } else {
                        packet.writeInt(value);
                    }
                    break;
                }
                default:
                    packet.writeString(((TextField) field[0]).getString());
                    break;
            }
        }
        packet.rewind();
        return packet;
    }

    /** An empty or unreadable number counts as 0. */
    private static int parseNumber(String text) {
        if (text == null) {
            return 0;
        }
        text = text.trim();
        if (text.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ showing and reading

    /** Puts the form on the display with the given commands. */
    private void open(Command ok, Command cancel) {
        addCommand(ok);
        addCommand(cancel);
        setCommandListener(this);
        finished = false;
        confirmed = false;
        status = 0;
        currentForm = this;
        active = this;
        GameMIDlet.display.setCurrent(this);
    }

    /** Gives the display back to the game screen. */
    protected void closeForm() {
        if (active == this) {
            active = null;
        }
        if (currentForm == this) {
            currentForm = null;
        }
        GameMIDlet.display.setCurrent(GameCanvas.instance);
    }

    /**
     * Shows the box with OK and Cancel and waits on the game thread until one is picked; returns
     * the values of the fields, or null when cancelled. A box already confirmed while attached to
     * a screen returns its values at once.
     */
    public static PacketBuffer readInput(InputBox box) {
        if (box == null) {
            return null;
        }
        if (box.result != null) {
            PacketBuffer values = box.result;
            box.result = null;
            results.remove(new Integer(box.formId));
            values.rewind();
            box.status = 1;
            return values;
        }
        box.blocking = true;
        box.open(box.okCommand, box.cancelCommand);
        while (!box.finished) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                box.finished = true;
            }
        }
        box.blocking = false;
        box.closeForm();
        if (!box.confirmed) {
            box.status = 2;
            return null;
        }
        lastConfirmed = box;
        PacketBuffer values = box.collect();
        if (box.emptyContinues && values.readString().trim().length() == 0) {
            box.status = 4;
            return null;
        }
        values.rewind();
        box.status = 1;
        return values;
    }

    /** Takes the values of the confirmed box with that id, or null when there are none. */
    public static PacketBuffer requestInput(int formId) {
        PacketBuffer values = (PacketBuffer) results.remove(new Integer(formId));
        if (values == null) {
            return null;
        }
        if (lastConfirmed != null && lastConfirmed.formId == formId) {
            lastConfirmed.result = null;
        }
        values.rewind();
        return values;
    }

    /** Friend to add (GameWorld.addFriend): by id (1) or by name (2), and the id or the name. */
    public static InputBox current() {
        InputBox box = new InputBox(0, "Thêm bạn");
        box.addChoice("Thêm theo", new String[] { "ID", "Tên" }, new int[] { 1, 2 }, 2, FIELD_CHOICE_BYTE);
        box.addText("ID hoặc tên", "", 20, TextField.ANY);
        return box;
    }

    /** Whether the last readInput of this box ended that way (1 values, 2 cancelled, 4 empty text). */
    public final boolean hasStatus(int s) {
        return (status & s) != 0;
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (blocking) {
            if (cmd == okCommand) {
                confirmed = true;
                finished = true;
            } else if (cmd == cancelCommand || cmd == backCommand) {
                finished = true;
            }
            return;
        }
        command = cmd;
    }

    /** Called by the game loop on the active box: handles the command picked since last time. */
    public final void update() {
        if (command != null) {
            onCommand();
        }
    }

    /** OK keeps the values and tells the screen; Cancel closes the box. */
    public void onCommand() {
        Command cmd = command;
        command = null;
        if (cmd == okCommand || cmd == saveCommand) {
            submitPhoto();
        } else if (cmd == cancelCommand || cmd == backCommand) {
            goBack();
        }
    }

    /**
     * Confirms an attached box: its values are kept under its id, it closes, and the screen it is
     * attached to gets the box's event.
     */
    protected final void submitPhoto() {
        result = collect();
        if (savesLogin) {
            GameWorld.loginUser = result.readString();
            GameWorld.loginPassword = result.readString();
            result.rewind();
        }
        results.put(new Integer(formId), result);
        lastConfirmed = this;
        confirmed = true;
        finished = true;
        closeForm();
        if (parent != null) {
            parent.notifyHandler(okEvent);
        }
    }

    /** Closes the box without keeping anything. */
    protected final void goBack() {
        finished = true;
        closeForm();
    }

    /** Shows the camera form with its capture and back commands; it does not block. */
    protected final void showCameraForm() {
        open(captureCommand, backCommand);
    }

    /** Shows this box attached to a screen, without blocking (see onCommand). */
    public final void show(UiHandler screen) {
        parent = screen;
        blocking = false;
        result = null;
        open(okCommand, cancelCommand);
    }

    public final InputBox attachTo(UiHandler screen) {
        show(screen);
        return this;
    }

    public final void setParent(UiHandler screen) {
        parent = screen;
        if (active != this) {
            show(screen);
        }
    }

    /** Server a code box is for: its name goes into the title. */
    public final void setServer(ServerInfo server) {
        if (server != null && server.name != null) {
            setTitle(getTitle() + " - " + server.name);
        }
    }

    /** Item the values are for (the item to sell, for example): its name goes into the title. */
    public final void setItem(GameItem item) {
        if (item != null && item.itemName != null) {
            setTitle(getTitle() + " - " + item.itemName);
        }
    }

    /** A target picked on the game screen confirms the box; the target is named on the form. */
    public final void submit(Object target) {
        if (target != null) {
            append(new StringItem(null, target.toString()));
        }
        submitPhoto();
    }

    /** An item picked in the bag screen for this box: it is named on the form, which comes back. */
    public final void onItemSelected(GameItem item) {
        if (item != null && item.itemName != null) {
            append(new StringItem(null, item.itemName));
        }
        refresh();
    }

    /** Puts the box back on the display. */
    public final void refresh() {
        currentForm = this;
        active = this;
        GameMIDlet.display.setCurrent(this);
    }

    /** Closes the box when the screen it belongs to closes. */
    public final void close() {
        goBack();
    }

    // ------------------------------------------------------------------ general factories

    /** One text field: id, title, label, initial text, maximum length and TextField constraints. */
    public static InputBox createInput(int id, String title, String label, String text, int maxLen,
            int constraints) {
        InputBox box = new InputBox(id, title);
        box.addText(label, text, maxLen, constraints);
        return box;
    }

    public static InputBox create(int id, String title, String label, String text, int maxLen,
            int constraints) {
        return createInput(id, title, label, text, maxLen, constraints);
    }

    /** One text field with a title. */
    public static InputBox createInput(String title, String text) {
        return createInput(0, title, "Tên", text, 20, TextField.ANY);
    }

    /** New name for a pet. */
    public static InputBox createInput(String name) {
        return createInput(0, "Đổi tên", "Tên", name, 12, TextField.ANY);
    }

    /** New name: the summary is the prompt, the field starts with the current name. */
    public static InputBox renameDialog(String summary, String name) {
        return createInput(0, "Đổi tên", summary, name, 20, TextField.ANY);
    }

    /** New name for the player's character. */
    public static InputBox create(String name) {
        return createInput(0, "Đổi tên nhân vật", "Tên", name, 12, TextField.ANY);
    }

    /** Stall name, starting with the given text. */
    public static InputBox fromText(String text) {
        return createInput(0, "Bày bán", "Tên quầy", text, 20, TextField.ANY);
    }

    /** Name of a new league. */
    public static InputBox leagueNameDialog() {
        return createInput(0, "Liên minh", "Tên liên minh", "", 12, TextField.ANY);
    }

    /** Text of a mail. */
    public static InputBox createBodyInput(String body) {
        return createInput(0, "Thư", "Nội dung", body, 200, TextField.ANY);
    }

    /** Remark on a friend. */
    public static InputBox createRemarkDialog() {
        return createInput(0, "Ghi chú", "Ghi chú", "", 20, TextField.ANY);
    }

    /** Name of a new character of the account; attached, its event reads it under id 3. */
    public static InputBox createBagFor(int actorIndex) {
        InputBox box = createInput(3, "Nhân vật " + (actorIndex + 1), "Tên nhân vật", "", 20, TextField.ANY);
        // OK creates the character with the name (UIAction.handleCharacterAttribute, event 30).
        box.okEvent = 30;
        return box;
    }

    /** Verification code for a server. */
    public static InputBox createCodeDialog(String label) {
        return createInput(0, "Xác nhận", label, "", 8, TextField.ANY);
    }

    /**
     * Image check of the login: the image sent by the server (PNG bytes) over one text field for
     * what it shows. OK with the field left empty goes on without the text (status 4).
     */
    public static InputBox createImageCheck(byte[] imageData) {
        InputBox box = new InputBox(0, "Xác nhận");
        Image image = TextFormat.createImage(imageData, null);
        if (image != null) {
            box.append(image);
        }
        box.addText("Mật mã", "", 8, TextField.ANY);
        box.emptyContinues = true;
        return box;
    }

    /** One number: its initial value, the index of its prompt in Strings and its digits. */
    public static InputBox createNumberInput(int value, int promptIndex, int digits) {
        InputBox box = new InputBox(0, "Nhập số");
        box.addNumber(Strings.get(promptIndex), value, digits);
        return box;
    }

    /** A chat line: its channel (Message.kind), the receiver of a private line, the text. */
    public static InputBox createChatInput() {
        InputBox box = new InputBox(0, "Trò chuyện");
        box.addChoice("Kênh", new String[] { "Thế giới", "Khu vực", "Đội", "Riêng" },
                new int[] { 1, 2, 4, 5 }, 1, FIELD_CHOICE);
        box.addText("Người nhận (kênh riêng)", "", 20, TextField.ANY);
        box.addText("Nội dung", "", 100, TextField.ANY);
        return box;
    }

    /** Mail to the game masters: what it is about, then the text (MailMessage.sendCsMail). */
    public static InputBox createGmMail() {
        InputBox box = new InputBox(0, "Thư cho GM");
        box.addChoice("Loại", new String[] { "Góp ý", "Báo lỗi", "Khác" }, new int[] { 1, 2, 3 }, 1,
                FIELD_CHOICE);
        box.addText("Nội dung", "", 200, TextField.ANY);
        return box;
    }

    /** Quantity of an item to use. */
    public static InputBox create() {
        InputBox box = new InputBox(0, "Số lượng");
        box.addNumber("Số lượng", 1, 4);
        return box;
    }

    /** Quantity out of a stack of count. */
    public static InputBox create(int count) {
        InputBox box = new InputBox(0, "Số lượng");
        box.addNumber("Số lượng (1-" + count + ")", count, 6);
        return box;
    }

    /** Quantity of an item out of its stack. */
    public static InputBox create(String itemName, int count) {
        InputBox box = new InputBox(0, itemName);
        box.addNumber("Số lượng (1-" + count + ")", 1, 6);
        return box;
    }

    /** Quantity to sell from a stack, then the price in gold. */
    public static InputBox amountDialog(int count) {
        InputBox box = new InputBox(0, "Bán");
        box.addNumber("Số lượng (1-" + count + ")", count, 6);
        box.addNumber("Giá (Vàng)", 0, 9);
        return box;
    }

    /** Count of order letters, 10 to 100. */
    public static InputBox bookCountDialog() {
        InputBox box = new InputBox(0, "Chỉ Lệnh Thư");
        box.addNumber("Số lượng (10-100)", 10, 3);
        return box;
    }

    /** Gold and silver for a country war. */
    public static InputBox warMoneyDialog() {
        InputBox box = new InputBox(0, "Tiền quốc chiến");
        box.addNumber("Vàng", 0, 9);
        box.addNumber("Bạc", 0, 9);
        return box;
    }

    /** Tax rate of the country in percent, read as text. */
    public static InputBox taxRateDialog(int taxRate) {
        InputBox box = new InputBox(0, "Thuế suất");
        box.addText("Thuế suất (%)", String.valueOf(taxRate), 3, TextField.NUMERIC, FIELD_TEXT);
        return box;
    }

    /** Entry tax in gold and copper, read as text. */
    public static InputBox entryTaxDialog(int gold, int copper) {
        InputBox box = new InputBox(0, "Thuế vào thành");
        box.addText("Vàng", String.valueOf(gold), 9, TextField.NUMERIC, FIELD_TEXT);
        box.addText("Bạc", String.valueOf(copper), 9, TextField.NUMERIC, FIELD_TEXT);
        return box;
    }

    /** Fee of a mail in gold and copper. */
    public static InputBox createIntPairInput(int gold, int copper) {
        InputBox box = new InputBox(0, "Phí nhận");
        box.addNumber("Vàng", gold, 9);
        box.addNumber("Bạc", copper, 9);
        return box;
    }

    /** Gift of a mail in gold and copper. */
    public static InputBox createRangeInput(int gold, int copper) {
        InputBox box = new InputBox(0, "Tặng");
        box.addNumber("Vàng", gold, 9);
        box.addNumber("Bạc", copper, 9);
        return box;
    }

    /** Receiver of a mail and how the name is read: 1 name, 2 exact name, 3 id. */
    public static InputBox createTextInput(String name, byte sendType) {
        InputBox box = new InputBox(0, "Người nhận");
        box.addText("Người nhận", name, 20, TextField.ANY);
        box.addChoice("Theo", new String[] { "Tên", "Tên chính xác", "ID" }, new int[] { 1, 2, 3 },
                sendType, FIELD_CHOICE);
        return box;
    }

    /** Kind of search (1 id, 2 name) and what to look for. */
    public static InputBox createSearchInput() {
        InputBox box = new InputBox(0, "Tìm kiếm");
        box.addChoice("Tìm theo", new String[] { "ID", "Tên" }, new int[] { 1, 2 }, 1, FIELD_CHOICE);
        box.addText("Nội dung", "", 20, TextField.ANY);
        return box;
    }

    /** How to sort or look up (2 by name, 3 by id) and the text. */
    public static InputBox createSearchDialog() {
        InputBox box = new InputBox(0, "Tìm kiếm");
        box.addChoice("Tìm theo", new String[] { "Tên", "ID" }, new int[] { 2, 3 }, 2, FIELD_CHOICE_BYTE);
        box.addText("Nội dung", "", 20, TextField.ANY);
        return box;
    }

    /** The building to punish and the punishment, as indexes into the country's lists. */
    public static InputBox punishDialog(Country country) {
        InputBox box = new InputBox(0, "Trừng phạt");
        Vector buildings = country != null && country.attrs != null ? country.attrs : new Vector();
        String[] buildingNames = new String[buildings.size()];
        for (int i = 0; i < buildingNames.length; i++) {
            Object attr = buildings.elementAt(i);
            int kind = 0;
            if (attr instanceof byte[]) {
                kind = ((byte[]) attr)[0];
            } else if (attr instanceof int[]) {
                kind = ((int[]) attr)[0];
            }
            buildingNames[i] = ItemUtil.buildingName(kind);
        }
        Vector punishments = country != null && country.punishments != null ? country.punishments : new Vector();
        String[] punishNames = new String[punishments.size()];
        for (int i = 0; i < punishNames.length; i++) {
            Object[] punishment = (Object[]) punishments.elementAt(i);
            punishNames[i] = (String) punishment[1];
        }
        box.addChoice("Công trình", buildingNames, null, 0, FIELD_CHOICE);
        box.addChoice("Hình phạt", punishNames, null, 0, FIELD_CHOICE);
        return box;
    }

    /**
     * Selling price of an item: currency (11 gold, 13 silver: the two GameWorld.putOnSale prices
     * by, on the enchant stall too), price, count.
     */
    public static InputBox create(int price, int count, boolean enchantShop, short power) {
        InputBox box = new InputBox(0, "Bày bán");
        box.addChoice("Tiền tệ", new String[] { "Vàng", "Bạc" }, new int[] { 11, 13 }, 11, FIELD_CHOICE);
        box.addNumber("Giá", price, 9);
        box.addNumber("Số lượng (1-" + count + ")", count, 6);
        return box;
    }

    /** New price of an item on sale: currency (11 gold, 12 leaf, 13 silver) and price. */
    public static InputBox create(int currency, int price) {
        InputBox box = new InputBox(0, "Giá bán");
        box.addChoice("Tiền tệ", new String[] { "Vàng", "Lá", "Bạc" }, new int[] { 11, 12, 13 }, currency,
                FIELD_CHOICE);
        box.addNumber("Giá", price, 9);
        return box;
    }

    /** Gold, silver and count to sell an item in the market; attached, its event reads id 18. */
    public static InputBox createSellInput(int count) {
        InputBox box = new InputBox(18, "Treo bán");
        box.addNumber("Vàng", 0, 9);
        box.addNumber("Bạc", 0, 9);
        box.addNumber("Số lượng (1-" + count + ")", count, 6);
        return box;
    }

    /** Gold, silver and count of a purchase order; attached, its event reads id 20. */
    public static InputBox createOrderInput() {
        InputBox box = new InputBox(20, "Đặt mua");
        box.addNumber("Vàng", 0, 9);
        box.addNumber("Bạc", 0, 9);
        box.addNumber("Số lượng", 1, 6);
        return box;
    }

    /** Payment: amount, then account. */
    public static InputBox createPayInput(String title, String remark) {
        InputBox box = new InputBox(0, title);
        box.addText("Số tiền", "", 9, TextField.NUMERIC, FIELD_TEXT);
        box.addText("Tài khoản", "", 30, TextField.ANY);
        setHint(box, remark);
        return box;
    }

    // ------------------------------------------------------------------ account and safe lock

    /** Account name and password. */
    public static InputBox create(String name, String password) {
        InputBox box = new InputBox(0, "Tài khoản");
        box.addText("Tài khoản", name, 20, TextField.ANY);
        box.addText("Mật khẩu", password, 20, TextField.PASSWORD);
        return box;
    }

    /** Account and password of the login screen; OK keeps them as the saved login. */
    public static InputBox createBag(String name, String password) {
        InputBox box = create(name, password);
        box.formId = 1;
        box.okEvent = 31;
        box.savesLogin = true;
        return box;
    }

    /**
     * A new account: empty account and password; OK keeps them as the saved login and sends event
     * 32, with which the account menu (213) registers before it logs in.
     */
    public static InputBox getBag() {
        InputBox box = createBag("", "");
        box.setTitle("Đăng ký");
        box.okEvent = 32;
        return box;
    }

    /** E-mail address to bind, hidden when masked. */
    public static InputBox createMasked(String email, boolean masked) {
        return createInput(0, "Email", "Email", email, 50,
                TextField.EMAILADDR | (masked ? TextField.PASSWORD : 0));
    }

    private static String contactLabel(byte type) {
        return type == 1 ? "Số điện thoại" : "Email";
    }

    /** Account and the bound phone or e-mail (type 1 phone) to reset a password. */
    public static InputBox createForReset(byte type, String prompt) {
        InputBox box = new InputBox(0, "Đặt lại mật khẩu");
        box.addText("Tài khoản", "", 20, TextField.ANY);
        box.addText(contactLabel(type), "", 50, type == 1 ? TextField.PHONENUMBER : TextField.EMAILADDR,
                FIELD_TEXT);
        setHint(box, prompt);
        return box;
    }

    /** The bound phone or e-mail (type 1 phone) to find an account. */
    public static InputBox createForFind(byte type, String prompt) {
        InputBox box = new InputBox(0, "Tìm tài khoản");
        box.addText(contactLabel(type), "", 50, type == 1 ? TextField.PHONENUMBER : TextField.EMAILADDR,
                FIELD_TEXT);
        setHint(box, prompt);
        return box;
    }

    /** Account and password to remove the phone or e-mail binding. */
    public static InputBox createForCancel(byte type, String prompt) {
        InputBox box = new InputBox(0, "Hủy liên kết " + contactLabel(type));
        box.addText("Tài khoản", "", 20, TextField.ANY);
        box.addText("Mật khẩu", "", 20, TextField.PASSWORD);
        setHint(box, prompt);
        return box;
    }

    /** Account, old password and new password. */
    public static InputBox createChangePassword() {
        InputBox box = new InputBox(0, "Đổi mật khẩu");
        box.addText("Tài khoản", "", 20, TextField.ANY);
        box.addText("Mật khẩu cũ", "", 20, TextField.PASSWORD);
        box.addText("Mật khẩu mới", "", 20, TextField.PASSWORD);
        return box;
    }

    /** Safe lock password to unlock. */
    public static InputBox createPasswordInput() {
        return createInput(0, "Khóa an toàn", "Mật khẩu", "", 12, TextField.PASSWORD);
    }

    /** New safe lock password. */
    public static InputBox createSetBag() {
        return createInput(0, "Đặt khóa an toàn", "Mật khẩu", "", 12, TextField.PASSWORD);
    }

    /** Old and new safe lock passwords. */
    public static InputBox createAlterBag() {
        InputBox box = new InputBox(0, "Đổi khóa an toàn");
        box.addText("Mật khẩu cũ", "", 12, TextField.PASSWORD);
        box.addText("Mật khẩu mới", "", 12, TextField.PASSWORD);
        return box;
    }

    /** Safe lock password to remove the lock. */
    public static InputBox createRemoveBag() {
        return createInput(0, "Gỡ khóa an toàn", "Mật khẩu", "", 12, TextField.PASSWORD);
    }

    // ------------------------------------------------------------------ openers

    /** Mail to a player seen on the map, addressed by name. */
    public static void openForEntity(Entity entity, boolean toGm) {
        if (entity == null) {
            return;
        }
        UiHandler.openMailUI(entity.getName(), toGm ? (byte) -1 : (byte) 1);
    }

    /** Mail to a player id, or with toGm (or no id) a mail to the game masters. */
    public static void openForId(int playerId, boolean toGm) {
        if (toGm || playerId < 0) {
            UiHandler.openMailUI((String) null, (byte) -1);
            return;
        }
        UiHandler.openMailUI(String.valueOf(playerId), (byte) 3);
    }

    /**
     * Asks for a code under the given title (the activation and gift code of shop 10007) and
     * exchanges it (GameWorld.confirmItemAction, the special-code request).
     */
    public static void showPasswordInput(String title) {
        PacketBuffer values = readInput(createInput(0, title, "Mật mã", "", 20, TextField.ANY));
        if (values == null) {
            return;
        }
        String code = values.readString().trim();
        if (code.length() == 0) {
            return;
        }
        GameWorld.confirmItemAction(code);
    }
}
