package fun.selsaren.ztpa.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns configured text into components: MiniMessage tags such as {@code <#F20000>} mixed with
 * legacy {@code &} codes.
 */
public final class ColorUtil {
    /**
     * Only these codes are converted; any other & sequence, and MiniMessage tags already in the
     * text, pass through unchanged.
     */
    private static final Pattern LEGACY_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private static final Map<Character, String> TAGS = Map.ofEntries(
            Map.entry('0', "black"), Map.entry('1', "dark_blue"), Map.entry('2', "dark_green"),
            Map.entry('3', "dark_aqua"), Map.entry('4', "dark_red"), Map.entry('5', "dark_purple"),
            Map.entry('6', "gold"), Map.entry('7', "gray"), Map.entry('8', "dark_gray"),
            Map.entry('9', "blue"), Map.entry('a', "green"), Map.entry('b', "aqua"),
            Map.entry('c', "red"), Map.entry('d', "light_purple"), Map.entry('e', "yellow"),
            Map.entry('f', "white"), Map.entry('k', "obfuscated"), Map.entry('l', "bold"),
            Map.entry('m', "strikethrough"), Map.entry('n', "underlined"), Map.entry('o', "italic"),
            Map.entry('r', "reset"));

    private ColorUtil() {
    }

    /**
     * Parses the text, e.g. "&cHello &lthere" gives red "Hello " and red bold "there".
     */
    public static Component parse(String text) {
        if (text == null || text.isEmpty()) {
            return Component.empty();
        }
        Matcher matcher = LEGACY_CODE.matcher(text);
        StringBuilder mini = new StringBuilder();
        while (matcher.find()) {
            // The pattern takes both cases, so "&C" and "&c" both give red.
            char code = Character.toLowerCase(matcher.group(1).charAt(0));
            // A legacy colour code also ends bold, italic and the rest, so it resets before
            // colouring; format codes add to what is already set.
            String tag = code <= 'f' ? "<reset><" + TAGS.get(code) + ">" : "<" + TAGS.get(code) + ">";
            // "&cHi" becomes "<reset><red>Hi" and "&lHi" becomes "<bold>Hi"; quoteReplacement
            // stops appendReplacement reading $ or \ in the tag.
            matcher.appendReplacement(mini, Matcher.quoteReplacement(tag));
        }
        matcher.appendTail(mini);
        return MiniMessage.miniMessage().deserialize(mini.toString());
    }
}
