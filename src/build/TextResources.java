import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

/**
 * Build step: turns the readable text sources under src/main/text into the binary resources the
 * client reads. Run by the build (pom.xml) as {@code java src/build/TextResources.java SRC DEST}.
 * <p>
 * A source named {@code <path>/<name>.<ext>.txt} becomes {@code DEST/<path>/<name>.<ext>}.
 * Everything after {@code #} on a line is a comment (outside quotes).
 * <p>
 * <b>Layouts ({@code .ui})</b>, as WidgetParser.readWidgets then readUI take them: one widget per
 * line, children indented under their parent (two spaces a level). A line is
 * {@code [template] kind [key=value ...]}. The top-level lines marked {@code template} form the
 * template list (readWidgets, indexed from 0); the one top-level line without it is the root.
 * Kinds: icon gameicon number label pixel scrollbar bar spinner menu panel textarea grid.
 * Keys: {@code ev} the event id (slot 19), {@code type} slot 0 (1 full screen, 3 covering),
 * {@code flags} slot 20 (default 1, shown; {@code hidden} gives 0), {@code pN} any slot N, and
 * the attribute records of WidgetParser by name (see ATTRS). A value is a comma list of ints,
 * "strings" and [arrays] (a string written {@code S<n>} is line n of the UI string table,
 * src/main/resources/strings.txt, for the labels that the code tells apart by Strings.get(n));
 * an int may be written {@code W}, {@code H} (screen width and height),
 * {@code W/2}, {@code W*2/3-10} and the like, as WidgetParser.scaleValue reads them back.
 * <p>
 * <b>Other resources</b> (maps, NPC lists, missions …): a list of typed writes, one or more on
 * a line: {@code u8 N}, {@code i16 N}, {@code i32 N}, {@code i64 N}, {@code bool 0|1},
 * {@code utf "text"} (DataOutputStream.writeUTF), {@code hex "00ff…"}. A line {@code gzip} at the
 * top makes the file GZIP data. {@code bits W H} followed by H rows of W characters writes the
 * rows (which hold no comment) as a bit mask ('#' and '1' set a bit): cell n (row by row) is bit
 * n % 32 of int n / 32, the ints big-endian, their count first as an u8 (GameMap.canPass).
 * {@code fill N V} writes N bytes of value V. {@code boxpack ID W H} writes a picture pack of one
 * picture, id ID: a W x H grey box, the placeholder for missing art; {@code png W H} writes that
 * box as a plain PNG ({@code png W H [C1,C2 ...]}: boxes side by side in those colours).
 * <p>
 * <b>Data tables ({@code .txt})</b>, as DataLoader.loadTable reads them (the offline local test
 * of GameCanvas.initWorld): the lines as they are, cells separated by tabs, row 0 the header (no
 * comments: a cell may hold '#'), written as UTF-16 (byte-order mark, little-endian) with CRLF
 * line ends.
 */
public final class TextResources {

    /** Attribute records: name, record type, field signature (b byte, s short, i int, z bool,
     *  U utf, A u8 count + ints, S u8 count + utfs). */
    private static final String[][] ATTRS = {
        {"margins", "0", "bbbb"}, {"bounds", "1", "iiii"}, {"layout", "2", "iiiiii"},
        {"borders", "3", "A"}, {"fixed", "4", "z"}, {"pos", "5", "ii"}, {"min", "6", "ii"},
        {"max", "7", "ii"}, {"offset", "8", "ii"}, {"size", "9", "ii"},
        {"panelbg", "12", "Aiii"}, {"text", "12", "Uiii"}, {"textarea", "14", "Ais"},
        {"labelbg", "14", "Aiss"}, {"iconimage", "15", "iiii"}, {"labelicon", "16", "iiii"},
        {"overlay", "18", "Az"}, {"choices", "19", "iiASA"}, {"badge", "21", "iii"},
        {"sprite", "22", "izz"}, {"align", "23", "i"}, {"barborder", "24", "iii"},
        {"barcolors", "25", "iii"}, {"range", "26", "ii"}, {"textopts", "27", "Uiiz"},
        {"underline", "28", "i"}, {"scrollbar", "29", "biiii"}, {"focus", "30", "i"},
        {"font", "31", "iiiii"}, {"linecolor", "32", "i"}, {"flag32", "33", "z"},
        {"padding", "34", "i"}, {"outline", "35", "i"}, {"valuesB", "36", "A"},
        {"fill", "37", "A"}, {"colors", "38", "A"}, {"colorsalt", "39", "A"},
        {"imagenumber", "40", "iii"}, {"numbertext", "41", "U"}, {"keymap", "42", "A"},
        {"valuesD", "43", "A"}, {"corners", "44", "A"}, {"spinner", "45", "iiii"},
        {"barstyle", "46", "iii"}, {"labelflag", "47", "i"}, {"showcorners", "48", "z"},
    };

    private static final Map<String, Integer> KINDS = new HashMap<>();

    /** The UI string table that a text written S<n> is taken from. */
    private static Path stringsFile;

    static {
        String[] names = {"icon", "gameicon", "number", "label", "pixel", "scrollbar", "bar", "spinner"};
        for (int i = 0; i < names.length; i++) {
            KINDS.put(names[i], i + 1);
        }
        KINDS.put("menu", 50);
        KINDS.put("panel", 51);
        KINDS.put("textarea", 52);
        KINDS.put("grid", 53);
    }

    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]);
        Path dest = Paths.get(args[1]);
        stringsFile = src.resolveSibling("resources").resolve("strings.txt");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(src)) {
            files = walk.filter(p -> p.toString().endsWith(".txt")).sorted().toList();
        }
        for (Path file : files) {
            String rel = src.relativize(file).toString().replace('\\', '/');
            String target = rel.substring(0, rel.length() - 4);
            byte[] data;
            try {
                List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                data = target.endsWith(".ui") ? layout(lines) : target.endsWith(".txt") ? table(lines) : fields(lines);
            } catch (RuntimeException e) {
                throw new IOException(rel + ": " + e.getMessage(), e);
            }
            Path out = dest.resolve(target);
            Files.createDirectories(out.getParent());
            Files.write(out, data);
        }
        System.out.println("TextResources: " + files.size() + " resources written to " + dest);
    }

    // ------------------------------------------------------------------------------ layouts

    private static final class Node {
        final int depth;
        final List<String> tokens;
        final List<Node> children = new ArrayList<>();

        Node(int depth, List<String> tokens) {
            this.depth = depth;
            this.tokens = tokens;
        }
    }

    private static byte[] layout(List<String> lines) throws IOException {
        List<Node> templates = new ArrayList<>();
        Node root = null;
        List<Node> stack = new ArrayList<>();
        int number = 0;
        for (String raw : lines) {
            number++;
            String line = stripComment(raw);
            if (line.isBlank()) {
                continue;
            }
            int indent = 0;
            while (line.charAt(indent) == ' ') {
                indent++;
            }
            List<String> tokens = tokenize(line.trim());
            Node node = new Node(indent / 2, tokens);
            while (!stack.isEmpty() && stack.get(stack.size() - 1).depth >= node.depth) {
                stack.remove(stack.size() - 1);
            }
            if (stack.isEmpty()) {
                if (node.depth != 0) {
                    throw new IllegalArgumentException("line " + number + ": indented with no parent");
                }
                if (tokens.get(0).equals("template")) {
                    tokens.remove(0);
                    templates.add(node);
                } else if (root == null) {
                    root = node;
                } else {
                    throw new IllegalArgumentException("line " + number + ": a second root");
                }
            } else {
                stack.get(stack.size() - 1).children.add(node);
            }
            stack.add(node);
        }
        if (root == null) {
            throw new IllegalArgumentException("no root widget");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(templates.size());
        for (Node t : templates) {
            widget(out, t);
        }
        widget(out, root);
        return bytes.toByteArray();
    }

    private static void widget(DataOutputStream out, Node node) throws IOException {
        Integer kind = KINDS.get(node.tokens.get(0));
        if (kind == null) {
            throw new IllegalArgumentException("unknown widget kind " + node.tokens.get(0));
        }
        Map<Integer, Integer> props = new HashMap<>();
        props.put(20, 1);
        List<String[]> attrs = new ArrayList<>();
        for (String token : node.tokens.subList(1, node.tokens.size())) {
            int eq = token.indexOf('=');
            String key = eq < 0 ? token : token.substring(0, eq);
            String value = eq < 0 ? "" : token.substring(eq + 1);
            switch (key) {
                case "ev" -> props.put(19, number(value));
                case "type" -> props.put(0, number(value));
                case "flags" -> props.put(20, number(value));
                case "hidden" -> props.put(20, 0);
                default -> {
                    if (key.matches("p\\d+")) {
                        props.put(Integer.parseInt(key.substring(1)), number(value));
                    } else {
                        attrs.add(new String[] {key, value});
                    }
                }
            }
        }
        out.writeByte(kind);
        out.writeByte(props.size());
        for (Map.Entry<Integer, Integer> e : props.entrySet()) {
            out.writeByte(e.getKey());
            out.writeInt(e.getValue());
        }
        out.writeByte(attrs.size());
        for (String[] attr : attrs) {
            String[] spec = attrSpec(attr[0], kind);
            out.writeByte(Integer.parseInt(spec[1]));
            List<String> values = splitList(attr[1]);
            String signature = spec[2];
            if (values.size() != signature.length()) {
                throw new IllegalArgumentException(attr[0] + " takes " + signature.length() + " values: " + attr[1]);
            }
            for (int i = 0; i < signature.length(); i++) {
                write(out, signature.charAt(i), values.get(i));
            }
        }
        out.writeByte(node.children.size());
        for (Node child : node.children) {
            widget(out, child);
        }
    }

    private static String[] attrSpec(String name, int kind) {
        // Records 12 and 14 mean one thing for a panel and another for a label.
        if (kind == 51 || kind == 53) {
            if (name.equals("background")) {
                name = "panelbg";
            }
        } else if (name.equals("background")) {
            name = kind == 52 ? "textarea" : "labelbg";
        }
        for (String[] spec : ATTRS) {
            if (spec[0].equals(name)) {
                return spec;
            }
        }
        throw new IllegalArgumentException("unknown attribute " + name);
    }

    private static void write(DataOutputStream out, char type, String value) throws IOException {
        switch (type) {
            case 'b' -> out.writeByte(number(value));
            case 's' -> out.writeShort(number(value));
            case 'i' -> out.writeInt(number(value));
            case 'z' -> out.writeByte(number(value) != 0 ? 1 : 0);
            case 'U' -> out.writeUTF(string(value));
            case 'A', 'S' -> {
                List<String> items = splitList(value.substring(1, value.length() - 1));
                out.writeByte(items.size());
                for (String item : items) {
                    if (type == 'A') {
                        out.writeInt(number(item));
                    } else {
                        out.writeUTF(string(item));
                    }
                }
            }
            default -> throw new IllegalStateException();
        }
    }

    // ------------------------------------------------------------------------------ tables

    private static byte[] table(List<String> lines) {
        StringBuilder text = new StringBuilder("\ufeff");
        for (String line : lines) {
            text.append(line).append("\r\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_16LE);
    }

    // ------------------------------------------------------------------------------ typed fields

    private static byte[] fields(List<String> lines) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        boolean gzip = false;
        for (int n = 0; n < lines.size(); n++) {
            List<String> tokens = tokenize(stripComment(lines.get(n)).trim());
            for (int i = 0; i < tokens.size(); i++) {
                String op = tokens.get(i);
                switch (op) {
                    case "gzip" -> gzip = true;
                    case "u8", "i8" -> out.writeByte(number(tokens.get(++i)));
                    case "i16" -> out.writeShort(number(tokens.get(++i)));
                    case "i32" -> out.writeInt(number(tokens.get(++i)));
                    case "i64" -> out.writeLong(Long.decode(tokens.get(++i)));
                    case "bool" -> out.writeByte(number(tokens.get(++i)) != 0 ? 1 : 0);
                    case "utf" -> out.writeUTF(string(tokens.get(++i)));
                    case "hex" -> out.write(java.util.HexFormat.of().parseHex(string(tokens.get(++i))));
                    case "boxpack" -> {
                        // A pack of one picture (ResourceHandler.readAniData): the placeholder
                        // that stands for missing art, a grey box with a dark outline.
                        int id = number(tokens.get(++i));
                        byte[] png = box(number(tokens.get(++i)), number(tokens.get(++i)));
                        out.writeShort(1);
                        out.writeShort(id);
                        out.writeShort(2);
                        out.writeShort(0);
                        out.writeShort(png.length);
                        out.write(png);
                    }
                    case "png" -> {
                        int width = number(tokens.get(++i));
                        int height = number(tokens.get(++i));
                        // Colours may follow: the box is split into that many boxes side by side.
                        List<String> colours = i + 1 < tokens.size() && tokens.get(i + 1).startsWith("[")
                                ? splitList(tokens.get(++i).substring(1, tokens.get(i).length() - 1))
                                : List.of("0xc0c0c0");
                        out.write(box(width, height, colours.stream().mapToInt(TextResources::number).toArray()));
                    }
                    case "fill" -> {
                        int count = number(tokens.get(++i));
                        int value = number(tokens.get(++i));
                        for (int k = 0; k < count; k++) {
                            out.writeByte(value);
                        }
                    }
                    case "bits" -> {
                        int width = number(tokens.get(++i));
                        int height = number(tokens.get(++i));
                        int[] words = new int[(width * height + 31) / 32];
                        for (int row = 0; row < height; row++) {
                            String cells = lines.get(++n).trim();
                            for (int col = 0; col < width; col++) {
                                char c = col < cells.length() ? cells.charAt(col) : '.';
                                if (c == '#' || c == '1') {
                                    int bit = row * width + col;
                                    words[bit >> 5] |= 1 << (bit & 31);
                                }
                            }
                        }
                        out.writeByte(words.length);
                        for (int word : words) {
                            out.writeInt(word);
                        }
                    }
                    default -> throw new IllegalArgumentException("line " + (n + 1) + ": unknown write " + op);
                }
            }
        }
        byte[] data = bytes.toByteArray();
        if (!gzip) {
            return data;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
            z.write(data);
        }
        return zipped.toByteArray();
    }

    /** The PNG of a width x height grey box with a dark outline. */
    private static byte[] box(int width, int height) throws IOException {
        return box(width, height, new int[] {0xc0c0c0});
    }

    /** The PNG of boxes side by side, one a colour, each with a dark outline. */
    private static byte[] box(int width, int height, int[] colours) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int each = width / colours.length;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int k = Math.min(x / each, colours.length - 1);
                int left = k * each;
                int right = k == colours.length - 1 ? width - 1 : left + each - 1;
                boolean edge = x == left || y == 0 || x == right || y == height - 1;
                image.setRGB(x, y, edge ? 0x202020 : colours[k]);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ------------------------------------------------------------------------------ tokens

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '#' && !quoted && (i == 0 || line.charAt(i - 1) == ' ')) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    /** Splits on spaces outside quotes and brackets. */
    private static List<String> tokenize(String line) {
        return split(line, ' ');
    }

    private static List<String> splitList(String value) {
        return value.isEmpty() ? new ArrayList<>() : split(value, ',');
    }

    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '[') {
                depth++;
            } else if (!quoted && c == ']') {
                depth--;
            }
            if (c == separator && !quoted && depth == 0) {
                if (part.length() > 0) {
                    parts.add(part.toString().trim());
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        if (part.length() > 0) {
            parts.add(part.toString().trim());
        }
        return parts;
    }

    private static String string(String token) {
        if (token.matches("S\\d+")) {
            return uiString(Integer.parseInt(token.substring(1)));
        }
        if (token.length() < 2 || !token.startsWith("\"") || !token.endsWith("\"")) {
            throw new IllegalArgumentException("not a string: " + token);
        }
        return token.substring(1, token.length() - 1).replace("\\n", "\n");
    }

    private static List<String> uiStrings;

    /** Line n of the UI string table (src/main/resources/strings.txt), as Strings.get(n) gives it. */
    private static String uiString(int n) {
        if (uiStrings == null) {
            try {
                uiStrings = Files.readAllLines(stringsFile, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + stringsFile, e);
            }
        }
        String text = n < uiStrings.size() ? uiStrings.get(n) : "";
        return n == 0 && text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /**
     * An int, or a screen-relative size: W and H with an optional *a/b (single digits) and
     * +-k (k below 1000), encoded the way WidgetParser.scaleValue decodes it.
     */
    static int number(String token) {
        token = token.trim();
        if (!token.contains("W") && !token.contains("H")) {
            return Long.decode(token).intValue();
        }
        int code = 0;
        int rest = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("([WH])(?:\\*(\\d))?(?:/(\\d))?|([+-]\\d+)").matcher(token.replace(" ", ""));
        while (m.find()) {
            if (m.group(4) != null) {
                rest += Integer.parseInt(m.group(4));
                continue;
            }
            int a = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
            int b = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
            code += m.group(1).equals("W") ? a * 1000000 + b * 100000 : a * 10000 + b * 1000;
        }
        if (Math.abs(rest) >= 1000) {
            throw new IllegalArgumentException("offset too large in " + token);
        }
        return rest < 0 ? -(code - rest) : code + rest;
    }
}
