/*
 * Exercises the photo screens: the viewer's like, comment and report actions, a photo's comment
 * list, uploading and deleting in my album, and opening the viewer from a grid. album() reads
 * teacher u1's photos with ChaKanXiangCeTask, so a test can hand them to XiangceBigActivity the
 * way the profile grid would. pickAPicture() writes a real PNG to the cache and queues it in the
 * shared static PhotoConstant.selectImageList, which MyPhotoActivity uploads when it opens or
 * resumes. Grids are measured and laid out by hand before their children are counted or touched,
 * because an AdapterView only has child views after layout.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.MyPhotoActivity;
import com.torleren.diyiketang.util.xiangce.PhotoConstant;
import com.torleren.diyiketang.util.xiangce.PhotoImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.JuBaoActivity;
import com.torleren.diyiketang.activity.PublishCommentActivity;
import com.torleren.diyiketang.activity.XiangceBigActivity;
import com.torleren.diyiketang.activity.ZhaopianCommentActivity;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.task.ChaKanXiangCeTask;
import com.torleren.diyiketang.task.ZhaopianDetailTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Photos: my album (from 我的), the viewer (like, comment, report) and a photo's comments. */
@RunWith(RobolectricTestRunner.class)
public class SocialPhotosJobsTest extends AppTestBase {

    /** The teacher u1's album, as AnchorActivity's photo grid gets it. */
    private ArrayList<PhotoInfo> album() throws Exception {
        // The task's list is copied into an ArrayList, since the viewer intent carries it as the
        // "photoInfo" extra that is later read back with getSerializableExtra.
        return new ArrayList<PhotoInfo>((List<PhotoInfo>) task(new ChaKanXiangCeTask(20, 1, "u1")).data);
    }

    /** A 4x4 picture picked in the phone's gallery (PhoneMainActivity leaves it in PhotoConstant.selectImageList). */
    private void pickAPicture() throws Exception {
        // A 4x4 bitmap is written as PNG, so a real image file exists at the path the picked entry
        // records.
        File picture = new File(app().getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PhotoImageInfo pick = new PhotoImageInfo();
        pick.imagePath = picture.getPath();
        // selectImageList is a static field, so the entry stays there for whichever
        // MyPhotoActivity reads it next.
        PhotoConstant.selectImageList.add(pick);
    }

    @Test
    public void viewerLikesThePhotoShownAndCountsAComment() throws Exception {
        login("13300000401", "小华");
        ArrayList<PhotoInfo> photos = album();
        Intent intent = new Intent(app(), XiangceBigActivity.class)
                .putExtra("photoInfo", photos).putExtra("currentPosition", 1);
        XiangceBigActivity viewer = start(XiangceBigActivity.class, intent);
        TextView counts = (TextView) viewer.findViewById(R.id.comment_list_to);
        waitText(counts, "赞 0　评论 0");

        viewer.findViewById(R.id.zan).performClick();
        waitText(counts, "赞 1　评论 0");
        // Besides the screen, the server copy is read back with ZhaopianDetailTask, and its zanNum
        // must be "1".
        assertEquals("1", ((PhotoInfo) task(new ZhaopianDetailTask(photos.get(1).getImageId())).data).getZanNum());

        viewer.findViewById(R.id.comment).performClick();
        // The comment button starts PublishCommentActivity for a result with request code 111.
        // That screen is driven on its own, and its result code is delivered back by hand with no
        // data intent, after which the viewer shows 评论 1.
        ShadowActivity.IntentForResult comment = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(111, comment.requestCode);
        final PublishCommentActivity editor = start(PublishCommentActivity.class, comment.intent);
        ((EditText) editor.findViewById(R.id.comment_edit)).setText("好看");
        editor.findViewById(R.id.comment_send).performClick();
        waitClosed(editor);
        shadowOf(viewer).receiveResult(comment.intent, shadowOf(editor).getResultCode(), null);
        assertEquals("赞 1　评论 1", counts.getText().toString());
        assertEquals("1", ((PhotoInfo) task(new ZhaopianDetailTask(photos.get(1).getImageId())).data).getCommentNum());

        // The report button opens JuBaoActivity with the shown photo's URL under "photourl".
        viewer.findViewById(R.id.jubao).performClick();
        Intent report = nextStarted();
        assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(photos.get(1).getPhotoURL(), report.getStringExtra("photourl"));
    }

    @Test
    public void photoCommentsListTheComments() throws Exception {
        login("13300000402", "小华");
        PhotoInfo photo = album().get(0);
        // The editor is addressed with the photo's image id under "VideoId" and type 2; the
        // comment-list screen later starts it again with the same type.
        Intent editor = new Intent(app(), PublishCommentActivity.class).putExtra("VideoId", photo.getImageId()).putExtra("type", 2);
        final PublishCommentActivity publish = start(PublishCommentActivity.class, editor);
        ((EditText) publish.findViewById(R.id.comment_edit)).setText("拍得真好");
        publish.findViewById(R.id.comment_send).performClick();
        waitClosed(publish);

        // The comment-list screen gets the whole PhotoInfo; the comment just posted must appear as
        // a row, and gocomment must start the editor with type 2.
        ZhaopianCommentActivity screen = start(ZhaopianCommentActivity.class,
                new Intent(app(), ZhaopianCommentActivity.class).putExtra("photoInfo", photo));
        waitRow((ListView) screen.findViewById(R.id.comment_list), "拍得真好");
        screen.findViewById(R.id.gocomment).performClick();
        Intent next = nextStarted();
        assertEquals(PublishCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void myAlbumOpensFromMeUploadsThePickedPictureAndDeletesACheckedPhoto() throws Exception {
        final String me = login("13300000403", "小华").getUserId();
        // The picture is queued before MainActivity starts, so the album screen finds it when it
        // first opens.
        pickAPicture();

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.my).performClick();
        idle();
        main.findViewById(R.id.my_xiangce).performClick();
        // The my_xiangce click yields a started intent, and MyPhotoActivity is launched from it.
        MyPhotoActivity screen = start(MyPhotoActivity.class, started(MyPhotoActivity.class));
        // The upload counts as done once ChaKanXiangCeTask for my own id lists exactly one photo.
        waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List<?>) task(new ChaKanXiangCeTask(15, 1, me)).data).size() == 1;
            }
        });
        final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.photo_grid)).getRefreshableView();
        // Each poll measures the grid and lays it out at 720x1280 so its child views exist, then
        // requires one item in both the adapter and the laid-out children.
        waitFor("the photo in the grid", new Callable<Boolean>() {
            public Boolean call() {
                grid.measure(0, 0);
                grid.layout(0, 0, 720, 1280);
                return grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1;
            }
        });
        // A long press on the picture turns on delete mode and shows delete_layout; the grid is
        // laid out again before the child's checkbox is checked.
        grid.getChildAt(0).findViewById(R.id.photo_item_pic).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_layout).getVisibility());
        grid.layout(0, 0, 720, 1280);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        // do_delete removes the checked photo, and the server list for my id must become empty.
        screen.findViewById(R.id.do_delete).performClick();
        waitFor("the photo to be gone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List<?>) task(new ChaKanXiangCeTask(15, 1, me)).data).isEmpty();
            }
        });
    }

    @Test
    public void aStoredPhotoTappedWhileAPictureUploadsOpensTheViewerAtThatPhoto() throws Exception {
        loginSeed("13800000001"); // 王老师, two photos in the album
        // The screen is built with a controller rather than start(), so the test can pause and
        // resume it later.
        ActivityController<MyPhotoActivity> album = Robolectric.buildActivity(MyPhotoActivity.class).setup();
        // The first album load finishes before the picture is queued, so the picture is only
        // picked up on resume.
        waitTasks();
        pickAPicture();
        Intent viewer;
        synchronized (backend) { // the stand-in answers under this lock: the upload stays pending
            album.pause().resume(); // back from picking the picture: its upload starts
            // While the lock is held, the grid shows the pending upload cell first, so child 1 is
            // the first stored photo.
            GridView grid = ((PullToRefreshGridView) album.get().findViewById(R.id.photo_grid)).getRefreshableView();
            grid.measure(0, 0);
            grid.layout(0, 0, 720, 1280);
            assertEquals(3, grid.getChildCount()); // the upload, then the two photos
            grid.getChildAt(1).findViewById(R.id.photo_item_pic).performClick();
            // The intent is captured inside the lock, before the upload finishes, so its index is
            // computed while the pending cell is still in the grid.
            viewer = nextStarted();
        }
        assertEquals(XiangceBigActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping grid child 1 must give currentPosition 0, because the pending upload cell is not
        // counted among the stored photos.
        assertEquals(0, viewer.getIntExtra("currentPosition", -1));
    }

    @Test
    public void aTeachersPhotoOpensTheViewerAtThatPhoto() throws Exception {
        login("13300000404", "小华");
        // AnchorActivity.getIntent builds u1's profile intent, and photo_btn switches the profile
        // to its photo grid.
        AnchorActivity teacher = start(AnchorActivity.class, AnchorActivity.getIntent(app(), "u1"));
        teacher.findViewById(R.id.photo_btn).performClick();
        final GridView grid = (GridView) teacher.findViewById(R.id.user_photo_list);
        // The grid is measured and laid out on each poll until both of u1's photos have views.
        waitFor("the photos", new Callable<Boolean>() {
            public Boolean call() {
                grid.measure(0, 0);
                grid.layout(0, 0, 720, 1280);
                return grid.getChildCount() == 2;
            }
        });
        // Tapping the second cell must open the viewer at index 1, with both photos passed under
        // "photoInfo".
        grid.getChildAt(1).findViewById(R.id.photo_item_pic).performClick();
        Intent viewer = nextStarted();
        assertEquals(XiangceBigActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("currentPosition", -1));
        assertEquals(2, ((List<?>) viewer.getSerializableExtra("photoInfo")).size());
    }
}
