/*
 * Feeds the engine's reports, which are semicolon-separated key:value strings, straight into the
 * parsers of the controls library. It pins what each parser yields, including how it treats
 * unknown keys, duplicates, empty, null and malformed input. Each test builds its own parsers or
 * manager, so no state passes between tests. Only the CellFormatManager test depends on call
 * order: each setFormatAndCategory replaces the format info that the later getters read. Its
 * currency code for selection (2, 0, 0) is the string ViewerControlsTest expects the viewer to
 * send after a tap on the currency list's third row.
 */
package net.quaritor.surf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beldarix.javacontrols.ClipboardOptionsInfo;
import com.beldarix.javacontrols.FormatInfo;
import com.beldarix.javacontrols.FormatParserUtils;
import com.beldarix.javacontrols.ListStyle;
import com.beldarix.javacontrols.ShapeInfo;
import com.beldarix.javacontrols.ShapeInfoParser;
import com.beldarix.javacontrols.TextAlignment;
import com.beldarix.javacontrols.UIActionInfo;
import com.beldarix.javacontrols.UIActionParserUtils;
import com.beldarix.javacontrols.VerticalTextAlignment;
import com.beldarix.javacontrols.excel.CellBaseFormatInfo;
import com.beldarix.javacontrols.excel.CellFormatManager;
import com.beldarix.javacontrols.excel.FMCategory;
import com.beldarix.javacontrols.pdf.FreeHandInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.SurfRunner;

/** The rules by which the viewer's controls read what the engine reports and choose what they send. */
@RunWith(SurfRunner.class)
public class FormatRulesTest {

  @Test
  public void formatInfoReadsTheStyleEntries() {
    // The unknown key none:x and the two-colon entry a:b:c sit at the end and do not stop the
    // known entries from being read. The space after the first semicolon is accepted too, since
    // italic still reads as set.
    FormatInfo info = FormatParserUtils.parseFormatInfo("font-weight:700; font-style:italic;-epage-underline:underline;"
        + "text-align:right;-epage-textbox-vertical-align:bottom;list-style-type:disc;font-size:12.5pt;"
        + "font-family:Arial;-epage-cell-merged:MERGED;color:#ff0000;rightIndent:true;none:x;a:b:c");
    // A weight of 700 reads as bold, the word underline as underlined, and MERGED sets the
    // merged-cell flag.
    assertTrue(info.isBold() && info.isItalic() && info.isUnderlined() && info.isCellMerged());
    assertEquals(TextAlignment.RIGHT, info.getTextAlignment());
    assertEquals(VerticalTextAlignment.BOTTOM, info.getVerticalTextAlignment());
    assertEquals(ListStyle.DISC, info.getListStyle());
    // The pt unit is dropped and the fraction is kept, so 12.5pt gives 12.5. The delta of 0
    // demands an exact match.
    assertEquals(12.5, info.getFontSize(), 0);
    assertEquals("Arial", info.getFontFamily());
    assertEquals("#ff0000", info.getTextColor());
    assertTrue(info.getRightIndentationEnabled());

    FormatInfo other = FormatParserUtils.parseFormatInfo("font-weight:400;text-align:middle;"
        + "-epage-textbox-vertical-align:top;list-style-type:square");
    assertFalse(other.isBold());
    // A text-align value the enum does not know, such as middle, falls back to LEFT rather than
    // null. An unknown list style such as square gives NONE, and a weight of 400 is not bold.
    assertEquals(TextAlignment.LEFT, other.getTextAlignment());
    assertEquals(VerticalTextAlignment.TOP, other.getVerticalTextAlignment());
    assertEquals(ListStyle.NONE, other.getListStyle());
  }

  @Test
  public void formatInfoErrorsGiveNullOrDefaults() {
    // A font size in px makes the whole parse return null, so one bad unit also discards the valid
    // bold entry.
    assertNull(FormatParserUtils.parseFormatInfo("font-weight:700;font-size:12px"));
    // Empty input gives an object, not null, whose alignment stays unset. Null input likewise
    // gives an object, so callers check each field for null, not the result.
    FormatInfo empty = FormatParserUtils.parseFormatInfo("");
    assertNull(empty.getTextAlignment());
    assertNull(FormatParserUtils.parseFormatInfo(null).getListStyle());

    // The pen width comes back as the given text. The colour is read as a decimal RGB number: 255
    // is 0x0000FF, hence #0000FF.
    FreeHandInfo pen = FormatParserUtils.parsePDFFormatInfo("pen-width:12700;pen-color:255");
    assertEquals("12700", pen.getLineWidth());
    assertEquals("#0000FF", pen.getColorHexString());
    // A colour written as #rrggbb is not a decimal number, and the whole result is null instead of
    // a partial one.
    assertNull(FormatParserUtils.parsePDFFormatInfo("pen-color:#ff0000"));
  }

  @Test
  public void undoRedoAndClipboardOptions() {
    UIActionInfo undo = UIActionParserUtils.parseUIActionInfo("undo:true; redo:false");
    assertTrue(undo.isUndoAvailable());
    assertFalse(undo.isRedoAvailable());
    assertTrue(UIActionParserUtils.parseUIActionInfo("redo:untrue").isRedoAvailable());
    // Input with no key:value pair, whether empty or a bare key, throws rather than giving
    // defaults. Null throws too, so callers must pass a well-formed string.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> UIActionParserUtils.parseUIActionInfo(""));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> UIActionParserUtils.parseUIActionInfo("undo"));
    assertThrows(NullPointerException.class, () -> UIActionParserUtils.parseUIActionInfo(null));

    // The entries bad and x:y:z are skipped. For the enable flags, 1 counts as on but the word
    // true does not, and enableDelete, which is absent, reads as off.
    ClipboardOptionsInfo clipboard = UIActionParserUtils.parseClipboardOptionsInfo(
        "topLeftX:10;topLeftY:20;bottomRightX:30;bottomRightY:40;enableCut:1;enableCopy:true;enablePaste:1;bad;x:y:z");
    // The four coordinates are checked through their sum, 10+20+30+40 = 100.
    assertEquals(10 + 20 + 30 + 40, clipboard.getTopLeftX() + clipboard.getTopLeftY() + clipboard.getBottomRightX()
        + clipboard.getBottomRightY());
    assertTrue(clipboard.isEnableCut() && clipboard.isEnablePaste());
    assertFalse(clipboard.isEnableCopy() || clipboard.isEnableDelete());
    // Coordinates go through integer parsing, so a word throws instead of being skipped like a
    // malformed entry.
    assertThrows(NumberFormatException.class, () -> UIActionParserUtils.parseClipboardOptionsInfo("topLeftX:left"));
  }

  @Test
  public void shapeInfoReadsItsEntries() {
    // line-type appears twice and the later value, 4, wins. Every value stays a string, such as
    // transparent and none, with no checking.
    ShapeInfo shape = new ShapeInfoParser().parseShapeInfo("line-type:3;line-width:12700;line-color:#000000;"
        + "fill-color:transparent;fill-opacity:43000;line-opacity:none;line-type:4");
    assertEquals("4", shape.getLineType());
    assertEquals("12700", shape.getLineWidth());
    assertEquals("#000000", shape.getLineColor());
    assertEquals("transparent", shape.getFillColor());
    assertEquals("43000", shape.getFillOpacity());
    assertEquals("none", shape.getLineOpacity());
    // Null input still gives a ShapeInfo, with its fields unset.
    assertNull(new ShapeInfoParser().parseShapeInfo(null).getLineType());
    // An empty entry between two semicolons is skipped without losing the entries after it.
    assertEquals("#fff", new ShapeInfoParser().parseShapeInfo("line-type:1;;fill-color:#fff").getFillColor());
  }

  @Test
  public void cellFormatManagerReadsTheCellFormatAndChoosesFormatCodes() {
    CellFormatManager formats = new CellFormatManager();
    // The text before format-category becomes the format code, and the number after it the
    // category; 2 maps to Number.
    formats.setFormatAndCategory("0.00;format-category:2");
    assertEquals(FMCategory.FMCategory_Number, formats.getCellBaseFormatInfo().getFmCategory());
    assertEquals("0.00", formats.getCellBaseFormatInfo().getFormat());
    // A category with no mapping, such as 99, falls back to Custom, and so does an empty one.
    formats.setFormatAndCategory("0.00;format-category:99");
    assertEquals(FMCategory.FMCategory_Custom, formats.getCellBaseFormatInfo().getFmCategory());
    formats.setFormatAndCategory("0.00;format-category:");
    assertEquals(FMCategory.FMCategory_Custom, formats.getCellBaseFormatInfo().getFmCategory());
    CellBaseFormatInfo before = formats.getCellBaseFormatInfo();
    // The space before 1 is not trimmed, so parsing throws. The identity check then shows the
    // failed call left the earlier info in place.
    assertThrows(NumberFormatException.class, () -> formats.setFormatAndCategory("0;format-category: 1"));
    assertTrue(before == formats.getCellBaseFormatInfo());

    // Each selection maps to a fixed format code, compared character for character, including its
    // escapes and trailing space.
    assertEquals("0.00_ ;[Red]\\-0.00\\ ", formats.getNumberFormatDataBasedOnSelection(3, 2, 0).getFormat());
    assertEquals("[$\u20ac-2]\\ #,##0", formats.getCurrencyFormatDataBasedOnSelection(2, 0, 0).getFormat());
    // A negative selection gives null rather than throwing.
    assertNull(formats.getCurrencyFormatDataBasedOnSelection(-1, 0, 0));
    assertNull(formats.getDateFormatDataBasedOnSelection(0, -1));

    // Even with a two-section format ahead of the category, getFormatInfo still reports Number.
    formats.setFormatAndCategory("0;[red]0;format-category:2");
    assertEquals(FMCategory.FMCategory_Number, formats.getFormatInfo(formats.getCellBaseFormatInfo()).getFmCategory());
    formats.setFormatAndCategory("General;format-category:0");
    // For General with category 0, getFormatInfo gives null, so callers must handle a cell with no
    // specific format.
    assertNull(formats.getFormatInfo(formats.getCellBaseFormatInfo()));
  }
}
