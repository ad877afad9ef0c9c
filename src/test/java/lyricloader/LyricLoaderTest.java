package lyricloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import lyricmodel.LyricLine;

/** The lyric parser: "[mm:ss.xx]text" lines, as an .lrc file or the edit-lyric dialog gives them. */
public class LyricLoaderTest {

    private static List<String> parsed(String text) {
        List<String> out = new ArrayList<>();
        for (LyricLine line : LyricLoader.parse(text)) {
            out.add(line.getTime() + " " + line.getText());
        }
        return out;
    }

    @Test
    public void timeTagsGiveLinesInTimeOrder() {
        assertEquals(List.of("1000 one", "62500 two", "62050 x", "83123 y", "3000 z"),
                List.of(parsed("[00:01.00]one").get(0), parsed("[01:02.50] two ").get(0), parsed("[01:02.05]x").get(0),
                        parsed("[01:23.123]y").get(0), parsed("[00:03]z").get(0)));
        // short fractions are tenths, a colon may stand for the dot, Windows line ends
        assertEquals(List.of("1500 a", "2250 b"), parsed("[00:01.5]a\r\n[00:02:25]b"));
        // a line with several tags repeats at each time; the result is sorted by time
        assertEquals(List.of("5000 Chorus", "10000 Verse", "30000 Chorus"),
                parsed("[00:05.00][00:30.00]Chorus\n[00:10.00]Verse"));
    }

    @Test
    public void rowsWithoutLeadingTimeTagsAreSkipped() {
        assertTrue(parsed("").isEmpty());
        assertTrue(parsed("[ar:Nora Vale]\n[ti:Morning Light]\nplain words\nwords [00:01.00]late tag").isEmpty());
        assertEquals(List.of("4000 "), parsed("[00:04.00]"));
    }
}
