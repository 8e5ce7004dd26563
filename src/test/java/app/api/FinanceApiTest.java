/*
 * Robolectric tests of the loan API calls, run against what StandIn starts. Each test signs in
 * first. One test applies for a loan, uploads a photo for the new application, reads the photo
 * back in the detail and removes it by editing. The other test checks that the records list is
 * filtered by the position picked in the status menu.
 */
package app.api;

import android.content.Context;

import com.belrilin.wang.R;
import com.belrilin.wang.model.FinanceDetails;
import com.belrilin.wang.model.NoticeItem;
import com.belrilin.wang.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the loan application's detail screen rests on: the photos sent as a form upload after the application,
 * and their removal while the application is edited.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceApiTest {

    private Context context;
    private int uid;

    /**
     * Runs once for the class, because every request below needs StandIn started.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // Logs in through the API and stores the user in the session, so later calls made with
        // this context act as that user.
        User user = (User) UserApi.login(context, "greenscrap", "123456", null, null, null, 0).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
        // uid is parsed from the string user id and is sent with the calls below.
        uid = Integer.parseInt(user.getUserId());
    }

    @Test
    public void uploadedPhotoIsListedAndRemovedByTheEdit() throws Exception {
        FinanceDetails form = new FinanceDetails();
        form.setApplicantName("Li Wei");
        form.setPhone("13800000001");
        form.setIdentityCode("110105198001010011");
        form.setProductId(11);
        form.setApplyPrice("80");
        form.setLoanCycle("2");
        ApiResponse applied = FinanceApi.applyLoan(context, form);
        // The reply's data is JSON text. Its data object carries the new application's apply_id,
        // which the upload, detail and edit calls all take.
        int applyId = new JSONObject(applied.getData().toString()).getJSONObject("data").getInt("apply_id");

        // A temp file with a few bytes of content for the upload. Its generated name is the title
        // the detail must list.
        File photo = File.createTempFile("licence", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // Passes the same 11 the form used as product id, together with the new apply_id.
        ApiResponse upload = FinanceApi.uploadAlbumPhoto(context, String.valueOf(uid), 11, applyId, 1, photo.getPath());
        assertTrue(upload.getMessage(), upload.isSuccess());

        FinanceDetails detail = (FinanceDetails) FinanceApi.getLoanApplyingDetail(context, applyId, uid).getData();
        // Exactly one file must be listed, and its title must be the uploaded file's name.
        assertEquals(1, detail.getFiles().size());
        assertEquals(photo.getName(), detail.getFiles().get(0).getTitle());

        ArrayList<NoticeItem> removed = new ArrayList<>(detail.getFiles());
        // Every listed file is passed as removed, so the edited detail must come back with no file
        // list at all: null, not an empty list.
        FinanceDetails edited = (FinanceDetails) FinanceApi.editLoanApplying(context, applyId, uid, removed).getData();
        assertNull(edited.getFiles());
    }
    /** The records screen's status menu lists "all" first, so its position is one above the status sent. */
    @Test
    public void recordsAreFilteredByTheStatusPickedInTheMenu() throws Exception {
        String[] menu = context.getResources().getStringArray(R.array.finance_status);
        int lent = Arrays.asList(menu).indexOf(context.getString(R.string.loan));
        int applying = Arrays.asList(menu).indexOf(context.getString(R.string.applying));

        // The lent filter must return just record 701, and every record under applying must have
        // status 0.
        List<FinanceDetails> lentOnes = records(lent);
        assertEquals(1, lentOnes.size());
        assertEquals(701, lentOnes.get(0).getId());
        for (FinanceDetails record : records(applying)) {
            assertEquals(0, record.getStatus());
        }
        // Position 0 asks for all records, so its count must equal the two filters' counts added
        // together. Only page 1, with up to 10 rows, is compared.
        assertEquals(records(lent).size() + records(applying).size(), records(0).size());
    }

    @SuppressWarnings("unchecked")
    private List<FinanceDetails> records(int menuPosition) {
        List<FinanceDetails> records = (List<FinanceDetails>) FinanceApi.getLoanApplyingRecords(context, String.valueOf(uid), 1, 10, menuPosition, "desc").getData();
        // A null data list becomes an empty one, so sizes and loops still work when a filter
        // matches nothing.
        return records == null ? Collections.<FinanceDetails>emptyList() : records;
    }
}
