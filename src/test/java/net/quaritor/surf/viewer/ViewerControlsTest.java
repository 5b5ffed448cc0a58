/*
 * Drives the document viewer's header, menus, dialogs and editing toolbars. It checks both the
 * actions they send to the rendering engine and the screens the engine's own actions bring up. The
 * engine records every operation it is sent. A test notes the list's length as a mark, acts, and
 * compares sentSince(mark) with strings built by sent, so only its own operations count. Engine
 * actions are fed in through engine. Controls are reached with tap, tapRow and laidOut, which lay
 * out and touch views as the screen would. Documents open either from the browser's downloads or
 * from the sample file list with editing on.
 */
package net.quaritor.surf.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.javacontrols.ActionId;
import com.beldarix.javacontrols.DialogAction;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.RequestInfoAction;
import com.beldarix.javacontrols.UIControlAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.quaritor.surf.R;
import net.quaritor.surf.ue2fileviewer.PicselViewer;
import net.quaritor.surf.ue2fileviewer.SecureFileAccess;
import net.quaritor.surf.ue2fileviewer.UE2FvSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.tgv.TgvEngineStandIn;

/** The viewer's controls send their actions to the engine and show what it sends back. */
@RunWith(SurfRunner.class)
public class ViewerControlsTest {

  @Test
  public void headerSearchSendsStartNextAndCancel() throws Exception {
    PicselViewer viewer = openFromDownloads("report.pdf", pdf());
    // The mark leaves out operations sent while the viewer was opening.
    int mark = TgvEngineStandIn.operations().size();

    viewer.findViewById(R.id.btnSearchHeader).performClick();
    EditText input = viewer.findViewById(R.id.searchInputBarHeader);
    input.setText("needle");
    // The search starts from the keyboard's search action, not from a button.
    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    viewer.findViewById(R.id.btnSearchNext).performClick();
    viewer.findViewById(R.id.btnDoneSearchHeader).performClick();
    Phone.settle();

    // REMOVE_CURSOR comes before the search itself, and the typed text is the extra of
    // SEARCH_START.
    assertEquals(List.of(sent(UIControlAction.REMOVE_CURSOR, ""), sent(UIControlAction.SEARCH_START, "needle"),
        sent(UIControlAction.SEARCH_NEXT, ""), sent(UIControlAction.SEARCH_CANCEL, "")), sentSince(mark));
  }

  @Test
  public void engineDialogShowsAndAButtonPressGoesBack() throws Exception {
    PicselViewer viewer = openFromDownloads("report.pdf", pdf());

    engine(DialogAction.SHOW_DIALOG, "18"); // DialogType.SEARCH_NEXT_PAGE
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(viewer.getString(R.string.swrx_search_next_page), this.<TextView>in(dialog, R.id.tvMessage).getText().toString());
    int mark = TgvEngineStandIn.operations().size();
    this.<TextView>in(dialog, R.id.btn1).performClick();
    Phone.settle();

    // Only the first operation after the mark is checked: button 1's press, in the engine's
    // "action:...,btnId:..." form.
    assertEquals(sent(DialogAction.USER_INTERACTION, "action:btnClicked,btnId:1"), sentSince(mark).get(0));
    // Pressing a button also closes the dialog.
    assertFalse(dialog.isShowing());

    // Each dialog id names its own kind: 28 an incomplete translation, 29 an unsupported type.
    engine(DialogAction.SHOW_DIALOG, "28");
    assertEquals(viewer.getString(R.string.swrx_error_translation_incomplete),
        this.<TextView>in(ShadowDialog.getLatestDialog(), R.id.tvMessage).getText().toString());
    engine(DialogAction.SHOW_DIALOG, "29");
    assertEquals(viewer.getString(R.string.swrx_error_unsupported_doc_type),
        this.<TextView>in(ShadowDialog.getLatestDialog(), R.id.tvMessage).getText().toString());
  }

  @Test
  public void excelShowsTheSheetTabsAndATapSwitchesSheet() throws Exception {
    PicselViewer viewer = openFromDownloads("budget.xlsx", workbook("Income", "Costs"));
    RecyclerView tabs = viewer.findViewById(R.id.recyclerViewWorksheetsList);
    // The tab list has no child rows until it is measured and laid out.
    laidOut(tabs);

    assertEquals(List.of("Income", "Costs"), texts(tabs));
    // The viewer asked the engine for the sheet list while opening. The names appear in workbook
    // order.
    assertTrue(TgvEngineStandIn.operations().toString().contains(sent(RequestInfoAction.EXCEL_FETCH_SHEETS_LIST, "")));
    int mark = TgvEngineStandIn.operations().size();
    // Child 1 is the second tab, "Costs", and its index 1 goes to the engine as the sheet number.
    tabs.getChildAt(1).findViewById(R.id.sheetTabRootLayout).performClick();
    Phone.settle();

    assertEquals(List.of(sent(UIControlAction.REMOVE_CURSOR, ""), sent(UIControlAction.EXCEL_SWITCH_TO_SHEET, "1")),
        sentSince(mark));
  }

  @Test
  public void menuShareSendsShare() throws Exception {
    PicselViewer viewer = openInSample("letter.docx", ViewerTest.word());
    int mark = TgvEngineStandIn.operations().size();
    tapMenu(viewer, R.string.swrx_menu_share);

    List<String> sent = sentSince(mark);
    assertEquals(sent(UIControlAction.SHARE, ""), sent.get(sent.size() - 1));
    // The chooser is started for a result. Its inner intent sends the document with the OOXML
    // word-processing type.
    Intent chooser = shadowOf(viewer).getNextStartedActivityForResult().intent;
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", send.getType());
    // The shared copy sits in the attachments folder, is offered through the file provider's URI,
    // and must match the file in docs byte for byte.
    File copy = new File(new SecureFileAccess().getAttachmentsPath(), "letter.docx");
    assertEquals(FileProvider.getUriForFile(viewer, "net.quaritor.surf.fileprovider", copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
    assertArrayEquals(Files.readAllBytes(new File(SecureFileAccess.basePath, "docs/letter.docx").toPath()), Files.readAllBytes(copy.toPath()));
  }

  @Test
  public void withEditingOnBoldOnAWordDocumentSendsSetBold() throws Exception {
    PicselViewer viewer = openInSample("letter.docx", ViewerTest.word());
    // The engine's CURSOR_ACTIVE is what lets the bold control send SET_BOLD, and only that.
    engine(UIControlAction.CURSOR_ACTIVE, "");
    int mark = TgvEngineStandIn.operations().size();

    tap(viewer.getWindow().getDecorView(), R.id.iv_bold);

    assertEquals(List.of(sent(FormattingAction.SET_BOLD, "")), sentSince(mark));
  }

  @Test
  public void withEditingOnThePdfPenColourSendsItsValue() throws Exception {
    PicselViewer viewer = openInSample("report.pdf", pdf());
    // The engine first reports the pen format and shows the PDF controls, so the pen button and
    // its colour view can be tapped.
    engine(FormattingAction.GET_PDF_FORMAT_INFO, "pen-width:12700;pen-color:0");
    engine(UIControlAction.PDF_SHOW_CONTROLS, "true");
    View screen = viewer.getWindow().getDecorView();

    tap(screen, R.id.iv_pen);
    tap(screen, R.id.viewPenStrokeColor);
    int mark = TgvEngineStandIn.operations().size();
    GridView colours = screen.findViewById(R.id.font_detail_grid_view);
    // The colour is sent as the decimal 16711680, which is 255 × 65536: the red channel above
    // green and blue.
    colours.performItemClick(null, 5, 5); // the palette's #FF0000
    Phone.settle();

    assertEquals(List.of(sent(FormattingAction.SET_ANNOTATION_COLOR, "16711680")), sentSince(mark));
  }

  @Test
  public void withEditingOnACurrencyFormatSendsTheFormatCodeCellFormatManagerChooses() throws Exception {
    PicselViewer viewer = openInSample("budget.xlsx", workbook("Income"));
    engine(UIControlAction.CURSOR_ACTIVE, "");
    // The engine reports a General format in category 0, so the number-format controls start from
    // it.
    engine(FormattingAction.GET_EXCEL_NUMBER_FORMAT, "General;format-category:0");
    View screen = viewer.getWindow().getDecorView();

    tap(screen, R.id.viewNumberFormat);
    tap(screen, R.id.viewNumberFormatCurrency);
    int mark = TgvEngineStandIn.operations().size();
    // Row 2 of the symbol list gives a format code with the euro sign as the only extra of
    // SET_EXCEL_NUMBER_FORMAT.
    tapRow(screen.findViewById(R.id.symbol_number_list), 2);

    assertEquals(List.of(sent(FormattingAction.SET_EXCEL_NUMBER_FORMAT, "[$\u20ac-2]\\ #,##0")), sentSince(mark));
  }

  @Test
  public void withEditingOnClipboardDeleteOnAWordDocumentDeletesTheSelectedText() throws Exception {
    openInSample("letter.docx", ViewerTest.word());
    engine(UIControlAction.CURSOR_ACTIVE, "");
    // The clipboard bar is placed by the selection's corner coordinates, with delete and copy
    // enabled, and shows as a popup window.
    engine(UIControlAction.CLIPBOARD_SHOW, "topLeftX:100;topLeftY:200;bottomRightX:300;bottomRightY:260;enableDelete:1;enableCopy:1");
    int mark = TgvEngineStandIn.operations().size();

    tap(shadowOf(Phone.app()).getLatestPopupWindow().getContentView(), R.id.clipboardOptionDelete);

    List<String> sent = sentSince(mark);
    // Only the last operation is checked.
    assertEquals(sent(UIControlAction.DELETE_SELECTED_TEXT, ""), sent.get(sent.size() - 1));
  }

  @Test
  public void withEditingOnTheAllFormulaListShowsNpvsOwnDescription() throws Exception {
    PicselViewer viewer = openInSample("budget.xlsx", workbook("Income"));
    // A selected editable cell makes the fx button available, and the button starts the formula
    // picker for a result.
    engine(UIControlAction.EXCEL_EDITABLE_CELL_SELECTED, "");
    tap(viewer.getWindow().getDecorView(), R.id.btnFx);
    Activity picker = Phone.start(shadowOf(viewer).getNextStartedActivityForResult().intent);
    RecyclerView categories = picker.findViewById(R.id.listViewExcelCategory);
    laidOut(categories);
    // The categories are laid out before their texts are read, and the tap goes to the row showing
    // "All".
    tapRow(categories, texts(categories).indexOf("All"));

    RecyclerView formulae = picker.findViewById(R.id.listViewExcelFormula);
    laidOut(formulae);
    // Rows exist only once they scroll into view, so the loop scrolls until an NPV row is laid
    // out, giving up after 50 scrolls.
    for (int swipe = 0; swipe < 50 && !texts(formulae).contains("NPV"); swipe++) {
      formulae.scrollBy(0, 400); // the user scrolls down the list
      laidOut(formulae);
    }
    // The arrow on the NPV row opens its description.
    tap(formulae.getChildAt(texts(formulae).indexOf("NPV")), R.id.imgViewNext);

    TextView description = picker.findViewById(R.id.formulaDetailDesc);
    assertTrue(description.getText().toString(), description.getText().toString().startsWith("Returns the net present value of an investment"));
  }

  // ---- helpers ----

  /** The user opens the viewer's header menu and taps the row with this label. */
  public static void tapMenu(PicselViewer viewer, int label) {
    // The header menu opens in a popup window. Its list is clicked at the position whose text
    // matches the label.
    viewer.findViewById(R.id.btnMenuHeader).performClick();
    Phone.settle();
    ListView menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list);
    menu.performItemClick(null, texts(menu).indexOf(viewer.getString(label)), 0);
    Phone.settle();
  }

  /** The engine reports an action to the viewer's controls. */
  private static void engine(ActionId action, String extra) {
    // Passes the action's group id, action id and extra to the engine's callback, then settles so
    // the viewer's reaction has run.
    TgvEngineStandIn.actionCallback(action.getActionGroup().getId(), action.getId(), extra);
    Phone.settle();
  }

  /** A tap on the control with this id that reacts to taps. */
  private static void tap(View screen, int id) {
    View control = control(screen, id);
    // A missing control fails with its id in the message rather than with a NullPointerException.
    assertTrue("no control " + id, control != null);
    control.performClick();
    Phone.settle();
  }

  private static View control(View view, int id) {
    // Searches depth-first in pre-order, and the first view with this id and a click listener
    // wins. A view with the id but no listener is passed over, but its children are still
    // searched.
    if (view.getId() == id && view.hasOnClickListeners()) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = control(((ViewGroup) view).getChildAt(i), id);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** A finger's tap (down, up) on a list's row. */
  private static void tapRow(RecyclerView list, int position) {
    laidOut(list);
    // position is a child index among the laid-out rows. It equals the adapter position only while
    // the list is scrolled to the top.
    View row = list.getChildAt(position);
    // The coordinates are the row's centre, in the list's own coordinates.
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    // A down at time 0 and an up 10 ms later make a tap. It goes through the list's touch handling
    // instead of calling a click listener directly.
    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    Phone.settle();
  }

  /** The list as the screen lays it out. */
  private static void laidOut(RecyclerView list) {
    // The list is exactly 480 px wide and at most 800 px tall, so only rows that fit become
    // children.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
  }

  private static PicselViewer openFromDownloads(String name, byte[] content) throws Exception {
    // The file is first placed as a finished download, then opened from the downloads list of a
    // freshly launched browser. get() returns the viewer.
    ViewerTest.finishedDownload(name, content);
    return ViewerTest.openFromDownloadList(ViewerTest.browser(), name).get();
  }

  /**
   * The sample file list (UE2FvSample, editing on) with the document in its docs folder; a tap opens it. On a phone the
   * list's hard-coded folder is the app's files folder and the SD card is mounted.
   */
  static PicselViewer openInSample(String name, byte[] content) throws Exception {
    ViewerTest.browser();
    // basePath is set before the sample list starts, so its docs folder is under the app's files
    // folder.
    SecureFileAccess.basePath = Phone.app().getFilesDir() + "/SOTIsurf/";
    Phone.mountStorage();
    File docs = new File(SecureFileAccess.basePath, "docs");
    docs.mkdirs();
    Files.write(new File(docs, name).toPath(), content);
    UE2FvSample sample = (UE2FvSample) Phone.start(new Intent(Phone.app(), UE2FvSample.class));
    ListView list = sample.getListView();
    // Position 0 is the first file the sample list shows.
    list.performItemClick(null, 0, 0);
    Intent open = shadowOf(Phone.app()).getNextStartedActivity();
    // The viewer is built from the intent the sample started, and setup brings it to the resumed
    // state.
    ActivityController<PicselViewer> viewer = Robolectric.buildActivity(PicselViewer.class, open).setup();
    Phone.showSurfaces(viewer.get());
    return viewer.get();
  }

  /** An operation as the stand-in records it; actions without extra information carry "". */
  static String sent(ActionId action, String extra) {
    // For example, group id 2, action id 5 and extra "x" give "2/5 x". An action without extra
    // ends in a space.
    return action.getActionGroup().getId() + "/" + action.getId() + " " + extra;
  }

  static List<String> sentSince(int mark) {
    List<String> sent = new ArrayList<>();
    // A mark equal to the current count gives an empty list. A larger mark throws
    // IndexOutOfBoundsException.
    for (TgvEngineStandIn.Operation operation : TgvEngineStandIn.operations().subList(mark, TgvEngineStandIn.operations().size())) {
      sent.add(operation.toString());
    }
    return sent;
  }

  @SuppressWarnings("unchecked")
  private <T extends View> T in(Dialog dialog, int id) {
    // The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
    // the caller uses the result.
    return (T) dialog.findViewById(id);
  }

  /** The texts of a list's rows, in order. */
  static List<String> texts(ViewGroup list) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      // Each row contributes its first TextView's text, or null when it has none.
      texts.add(firstText(list.getChildAt(i)));
    }
    return texts;
  }

  private static String firstText(View view) {
    // A TextView is returned at once. Otherwise the children are searched in order, depth first.
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      String text = firstText(((ViewGroup) view).getChildAt(i));
      if (text != null) {
        return text;
      }
    }
    return null;
  }

  private static byte[] pdf() {
    // ISO-8859-1 maps each character to one byte, so the bytes are exactly this text.
    return "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
  }

  /** A minimal Excel (OOXML) workbook with these sheets. */
  private static byte[] workbook(String... sheets) throws Exception {
    StringBuilder xml = new StringBuilder("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheets>");
    for (int i = 0; i < sheets.length; i++) {
      // Sheet ids start at 1, so ("Income", "Costs") gives sheetId 1 and 2. Names go in unescaped,
      // so they must not contain quotes, ampersands or angle brackets.
      xml.append("<sheet name=\"").append(sheets[i]).append("\" sheetId=\"").append(i + 1).append("\"/>");
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream in try-with-resources writes the zip's central directory before the bytes
    // are taken. Without it the archive would be incomplete.
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
      zip.write("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>".getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("xl/workbook.xml"));
      zip.write(xml.append("</sheets></workbook>").toString().getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
  }
}
