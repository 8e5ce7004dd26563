/*
 * Signs in through AppDriver and walks the Me tab's business rows from end to end: the store form
 * and the three-step store wizard, a withdrawal from the wallet, and a supply listing from its
 * form to its detail, its end and its republishing. Pictures come from gallery(), whose PNGs of
 * known colours the picture screens list, so later pixel reads can tell which file is shown. Forms
 * are filled with type(), and pickers through the popup, dialog or list screen that each one
 * opens; back() hands a screen's result to the one below. Services that the saves start are run
 * with runServices() before their results are read.
 */
package com.belrilin.wang.ui.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.MyShopList;
import com.belrilin.wang.ui.MyStoreActivity;
import com.belrilin.wang.ui.StoreCreateActivity;
import com.belrilin.wang.ui.home.waste.PublishWasteActivity;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.api.UserApi;
import app.session.UserSession;
import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.draw;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.gallery;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.rotate;
import static com.belrilin.wang.AppDriver.runServices;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.touch;
import static com.belrilin.wang.AppDriver.type;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does with the Me tab's business rows: publish a listing, open a store, withdraw from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class SellerJobsTest {

    // Runs once before the class's tests; all of them share whatever StandIn.start sets up.
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The next test starts as a new process does, with no one signed in. */
    @After
    public void signOut() {
        // An @After method runs even when the test fails, so a failed test still leaves no one
        // signed in for the next.
        UserSession.logoutCurrent(RuntimeEnvironment.getApplication());
    }

    /** OK on the area picker's wheels as they open. */
    private static void pickArea() {
        // The application's shadow keeps the popup shown last, here the picker that the row tap
        // opened; the assert fails if the tap opened none or if it has closed. The wheels keep
        // their first values.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        tap(find(picker.getContentView(), "OK").get(0));
    }

    /** On the picture screen, the gallery's pictures at these rows tapped, then Done where several may be picked. */
    private static void pickPictures(boolean several, int... rows) {
        // The caller's tap must have started the picture screen, which next() pushes on the stack.
        assertTrue(next() instanceof SelectPictureActivity);
        GridView pictures = top().findViewById(R.id.gv_photos);
        // rows must be non-empty and must end with its largest index: for rows 0 and 1 this waits
        // for at least 2 cells.
        waitFor("the gallery", () -> pictures.getChildCount() > rows[rows.length - 1]);
        for (int row : rows) {
            // touch() sends a real DOWN and UP where the cell is drawn, so whatever lies on top at
            // that point takes it.
            touch(pictures.getChildAt(row));
        }
        if (several) {
            tap(R.id.tv_right);
        }
        // back() hands the picture screen's result to the screen that started it, if it was
        // started for a result.
        back();
    }

    /** These screens take a tap within 2 s of the last one for a double tap, and drop it. */
    private static void slowly() throws InterruptedException {
        // Sleeps for 2.1 s of real time; idle(2100) would sleep only 42 times 20 ms, which is 0.84
        // s.
        Thread.sleep(2100);
    }

    /** The row's input screen, with this text typed and confirmed. */
    private static void input(int row, String text) {
        // The row opens an input screen; the text is typed and confirmed, and back() carries the
        // result to the form.
        tap(row);
        next();
        type(R.id.et_input, text);
        tap(R.id.ok);
        back();
    }

    @Test
    public void aUserWithoutAStoreCreatesOneAndLandsOnMyStoresThenAnotherFromThere() throws Exception {
        // Four PNGs of one colour each, listed by the media store in this order; the picks below
        // take rows 0 to 3.
        gallery(0x3366cc, 0xcc6633, 0x33cc66, 0xcccc33);
        launch();
        signIn("tinworks", "123456");
        tap(R.id.rl_enterpriseinfo);
        assertTrue(next() instanceof StoreCreateActivity);
        type(R.id.et_company, "Tin Works Ltd");
        type(R.id.et_bank, "Harbour Bank");
        type(R.id.et_account, "6222000033334444");
        type(R.id.et_post_address, "5 Smelter Lane");
        type(R.id.et_shop_name, "Tin Works Depot");
        type(R.id.et_tel, "13800000003");
        tap(R.id.rl_area);
        pickArea();
        type(R.id.et_address, "5 Smelter Lane");
        type(R.id.et_info, "Tin and solder scrap");
        type(R.id.et_tax, "440300000099999");
        // The logo takes a single picture with no Done; each of the three other pictures is picked
        // in the several-picture mode, which needs Done.
        tap(R.id.iv_logo);
        pickPictures(false, 0);
        tap(R.id.iv_normal_1);
        pickPictures(true, 1);
        tap(R.id.iv_normal_2);
        pickPictures(true, 2);
        tap(R.id.iv_normal_3);
        pickPictures(true, 3);
        tap(R.id.btn_ok);
        waitFor("the store to be saved", () -> top().isFinishing());
        // Runs the services that the save started, each until it stops itself, before the store
        // list is read.
        runServices();
        back();
        // My stores was started as the form closed, and next() takes it after back() has left the
        // finished form.
        assertTrue(next() instanceof MyStoreListActivity);
        waitFor("my stores", () -> texts(screen()).contains("Tin Works Depot"));

        // another store, from My stores, in three steps
        tap(R.id.btn_create_store);
        assertTrue(next() instanceof CreateStoreActivity1);
        slowly();
        tap(R.id.rl_store_logo);
        assertTrue(next() instanceof SelectPictureActivity);
        GridView pictures = top().findViewById(R.id.gv_photos);
        waitFor("the gallery", () -> pictures.getChildCount() > 0);
        // A single picture is touched and no Done is tapped: the logo goes straight on to
        // cropping.
        touch(pictures.getChildAt(0));
        assertTrue(next() instanceof SetPortraitActivity); // the logo is cropped
        tap(R.id.tv_right);
        // The two back() calls leave the crop screen and then the picture screen, so the first
        // step is on top again.
        back();
        back();
        slowly();
        tap(R.id.rl_store_type); // he has a waste store: a parts store, which needs no licence
        // The store type's label comes from the app's string resource, so the tap follows the
        // running locale.
        tap(RuntimeEnvironment.getApplication().getString(R.string.component_enterprise_store));
        // Rebuilds the first step from its saved state after its logo and type are set and before
        // the remaining fields are filled.
        rotate();
        slowly();
        input(R.id.rl_store_name, "Tin Works Yard");
        slowly();
        tap(R.id.rl_store_location);
        next();
        // Province, city and district are tapped in turn on the location screen, then back()
        // returns to the form.
        tap("Guangdong");
        tap("Shenzhen");
        tap("Nanshan");
        back();
        type(R.id.edt_store_address, "9 Quay Road");
        type(R.id.edt_store_intro, "Solder dross by the tonne");
        slowly();
        input(R.id.rl_contact, "Zhang Wei");
        slowly();
        input(R.id.rl_contact_tel, "13800000003");
        slowly();
        tap(R.id.tv_right);
        assertTrue(next() instanceof CreateStoreActivity2);
        // The real-name field is expected to arrive filled with the contact typed in step one.
        assertFalse(top().findViewById(R.id.tv_must_input).isShown());
        assertEquals("Zhang Wei", ((TextView) top().findViewById(R.id.edt_true_name)).getText().toString());
        slowly();
        tap(R.id.iv_add_pic2); // the business licence
        pickPictures(true, 1);
        slowly();
        tap(R.id.tv_right);
        assertTrue(next() instanceof WithdrawAccountInfoActivity);
        type(R.id.et_payee_name, "Zhang Wei");
        type(R.id.et_payee_phone, "13800000003");
        type(R.id.et_payee_bank_num, "6222000033335555");
        type(R.id.et_payee_bank, "Harbour Bank");
        slowly();
        tap(R.id.tv_right);
        assertTrue(next() instanceof CreateStoreSuccessActivity);
        @SuppressWarnings("unchecked")
        List<MyShopList> stores = (List<MyShopList>) UserApi.searchStoreList(top()).getData();
        assertEquals(2, stores.size());
        assertEquals("Tin Works Yard", stores.get(1).getTitle());
        assertEquals(2, stores.get(1).getAuditStatus()); // under review
    }

    @Test
    public void aStoreOwnerOpensHisOwnStore() {
        launch();
        signIn("greenscrap", "123456");
        tap(R.id.rl_enterpriseinfo);
        assertTrue(next() instanceof MyStoreActivity);
        waitFor("the store", () -> texts(screen()).contains("Green Scrap Yard"));
        assertTrue(texts(screen()).contains("Paper and copper scrap since 2009"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWithdrawalTakesTheAmountFromTheBalanceAndShowsInTheDetails() {
        launch();
        signIn("greenscrap", "123456");
        tap(R.id.rl_balance);
        assertTrue(next() instanceof MyWalletActivity);
        // The seeded balance, awaited because the wallet loads it.
        waitFor("the balance", () -> texts(screen()).contains("￥20000.00"));
        assertFalse(top().findViewById(R.id.tv_company).isShown());
        touch(top().findViewById(R.id.btn_charge)); // shows the payee to charge
        assertTrue(top().findViewById(R.id.tv_company).isShown());
        touch(top().findViewById(R.id.btn_ok));
        assertFalse(top().findViewById(R.id.tv_company).isShown());
        tap(R.id.btn_withdraw_cash);
        assertTrue(next() instanceof WithdrawCashActivity);
        type(R.id.et_amount, "20000.01");
        tap(R.id.btn_submit);
        // 20000.01 is one cent over the 20000.00 shown; the toast is read with no wait after the
        // tap.
        assertEquals("The amount is more than the balance", ShadowToast.getTextOfLatestToast());
        type(R.id.et_amount, "1250.50");
        tap(R.id.btn_submit);
        waitFor("the withdrawal", () -> top().isFinishing());
        assertEquals("Withdrawal submitted", ShadowToast.getTextOfLatestToast());
        back();
        // 20000.00 less 1250.50 leaves 18749.50, shown once the wallet reloads after back().
        waitFor("the new balance", () -> texts(screen()).contains("￥18749.50"));
        tap(R.id.tv_right);
        assertTrue(next() instanceof MyAccountBalanceActivity);
        // ll_main is drawn on its own; row 1 of its middle column gives the colour behind the
        // title.
        Bitmap bar = draw(top().findViewById(R.id.ll_main)); // the white title on the blue drawn behind it
        assertEquals(0xFF1E88E5, bar.getPixel(bar.getWidth() / 2, 1));
        waitFor("the details", () -> texts(screen()).contains("Withdrawal to 6222 0000 1234 5678"));
        List<String> details = texts(screen());
        int withdrawal = details.indexOf("Withdrawal to 6222 0000 1234 5678");
        // The texts two to four places after the withdrawal's title, in shown order: a title at
        // index 6 gives indices 8, 9 and 10. The balance shows with grouping.
        assertEquals("[Balance: ¥18,749.50, -1,250.50, Top-up]", details.subList(withdrawal + 2, withdrawal + 5).toString());
    }

    @Test
    public void aNewUserPublishesASupplyListingWithPhotos() throws Exception {
        gallery(0x3366cc, 0xcc6633);
        launch();
        signIn("tinworks", "123456");
        tap(R.id.rl_publish);
        assertTrue(next() instanceof MyPublishListActivity);
        tap(R.id.btn_edit);
        assertTrue(next() instanceof PublishWasteActivity);
        tap(R.id.rl_supply_type);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The supply-type menu is a popup, so Supply is looked up in its content view directly.
        tap(find(menu.getContentView(), "Supply").get(0));
        tap(R.id.pw_rl_type);
        next();
        tap("Metals");
        tap("Copper-Copper wire");
        back();
        input(R.id.rl_waste_title, "Tinned copper offcuts");
        input(R.id.rl_describe, "About 2 t a month, clean");
        tap(R.id.pw_rl_date);
        // The deadline falls ten days from now; Calendar.add rolls it into the next month where
        // needed, so a run on the 25th of a 30-day month gives the 5th.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 10);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed as it is.
        dates.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(R.id.pw_ok_publish);
        // Publishing before a city is chosen stops with this toast, so the address row is picked
        // next.
        assertEquals("Please choose a city", ShadowToast.getTextOfLatestToast());
        tap(R.id.pw_rl_address);
        pickArea();
        // the add button of the new photos (the one above belongs to an edited listing's own)
        tap(top().<View>findViewById(R.id.ll_picture).findViewById(R.id.add_pic));
        pickPictures(true, 0, 1);
        // the first photo's thumbnail, decoded from the picked file
        ImageView thumbnail = top().<View>findViewById(R.id.ll_picture).findViewById(R.id.chop_img1);
        // Glide decodes the thumbnail later; the drawable's type shows that it has loaded.
        waitFor("the photo's thumbnail", () -> thumbnail.getDrawable() instanceof GlideBitmapDrawable);
        // PNG keeps colours exact, so the pixel is the first gallery colour with full alpha:
        // 0x3366cc gives 0xff3366cc.
        assertEquals(0xff3366cc, ((GlideBitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        tap(R.id.pw_ok_publish);
        assertTrue(next() instanceof MyPublishListActivity);
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
        // The services that the publish started run before the list is read.
        runServices();
        ListView mine = top().findViewById(R.id.listview);
        waitFor("my listings", () -> texts(mine).contains("Tinned copper offcuts"));
        // The first data row's position is the header count: with one header it is position 1.
        WasteDetails listed = (WasteDetails) mine.getItemAtPosition(mine.getHeaderViewsCount());
        assertEquals("Tinned copper offcuts", listed.getTitle());
        touch("Tinned copper offcuts");
        assertTrue(next() instanceof PublishWasteDetailsActivity);
        waitFor("the listing", () -> texts(screen()).contains("Tinned copper offcuts"));
        // Formatted with Locale.US so that the digits do not depend on the JVM's default locale.
        String deadline = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Supply details", "Copper wire", "Dongcheng", deadline,
                "About 2 t a month, clean")));
        assertFalse(shown.toString(), shown.contains("Offer price")); // the owner makes no offer on his own listing
        ViewGroup photos = top().findViewById(R.id.ll_picture);
        // One view per photo; each carries its image's address as its tag, and the first one's is
        // the listing's logo.
        assertEquals(2, photos.getChildCount());
        String uploads = "http://www.shop.example/uploads/1003/";
        assertEquals(listed.getLogo(), photos.getChildAt(0).getTag());
        assertTrue(listed.getLogo().startsWith(uploads));
        assertTrue(((String) photos.getChildAt(1).getTag()).startsWith(uploads));
        // the listing shared from its detail, and the share recorded
        tap(R.id.ib_share);
        tap("Wechat");
        // The share is recorded with a toast, which is awaited because the record comes from a
        // request.
        waitFor("the share's record", () -> "Thanks for sharing".equals(ShadowToast.getTextOfLatestToast()));
        // the listing ends from its detail
        tap(R.id.btn_change);
        tap("OK");
        waitFor("the listing to end", () -> texts(screen()).contains("Publish again"));
        // published again: its first photo removed, the one left opens in the album, not the removed one
        tap(R.id.btn_change);
        assertTrue(next() instanceof PublishWasteActivity);
        View own = top().findViewById(R.id.ll_photo);
        // The first of the listing's own photos is removed, so the one left sits in the first
        // slot, and touching it opens the album.
        touch(own.findViewById(R.id.chop_imgremove1));
        touch(own.findViewById(R.id.chop_img1));
        assertTrue(next() instanceof AlbumPhotoActivity);
        ImageView photo = top().findViewById(R.id.iv_photos);
        waitFor("the photo", () -> photo.getDrawable() instanceof GlideBitmapDrawable);
        // Masking with 0xf0f0f0 drops the alpha and each channel's low four bits, so 0xffcc6633
        // and a decoded 0xffcb6534 both give c06030, and toHexString shows no leading ff.
        int pixel = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0);
        assertEquals("c06030", Integer.toHexString(pixel & 0xf0f0f0)); // 0xcc6633, give or take the decoding's step
    }
}
