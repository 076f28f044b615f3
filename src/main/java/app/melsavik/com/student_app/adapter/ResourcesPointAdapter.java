/*
 * Shows resource-point items in a RecyclerView with an icon chosen by each item's type, and starts
 * a download of the item's file when its row is tapped. Binding hands the tap to DownloadService
 * along with a type-specific server folder and a MIME wildcard. The inner DownloadFileAsync task
 * is a second download path: it posts a progress notification before running, streams the file to
 * external storage in the background, updates the notification as bytes arrive, and on success
 * replaces it with one that opens the file. The task keeps its notification manager and builder in
 * the adapter's fields, so onPreExecute must run before the progress and finish callbacks read
 * them.
 */
package app.melsavik.com.student_app.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelResourcePoint;
import app.melsavik.com.student_app.service.DownloadService;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ResourcesPointAdapter extends RecyclerView.Adapter<ResourcesPointAdapter.ResourcesPointViewHolder>implements Constants {

  /**
   * Backing list for the rows; filterList replaces this reference rather than copying into it.
   */
  private ArrayList<ModelResourcePoint> modelResourcePoints = new ArrayList<>();
  private Context context;
  private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
  private String url;
  /**
   * Set by DownloadFileAsync.onPreExecute and read by onProgressUpdate and onPostExecute;
   * onPostExecute swaps in a new builder for the completed notice.
   */
  private NotificationManager mNotifyManager;
  private NotificationCompat.Builder mBuilder;
  /**
   * One notification id serves both the progress and completion notices, so each post replaces the
   * previous one, and two tasks running at once would update the same notification.
   */
  private static final int id = 1;

  public ResourcesPointAdapter(Context context, ArrayList<ModelResourcePoint> modelResourcePoints
      , OnRecyclerViewItemClickListener adapterListner) {
    this.context = context;
    this.modelResourcePoints = modelResourcePoints;
    this.onRecyclerViewItemClickListener = adapterListner;
  }

  @Override
  public ResourcesPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_resource_point, parent, false);

    return new ResourcesPointViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ResourcesPointViewHolder holder, final int position) {
    final ModelResourcePoint modelResourcePoint = modelResourcePoints.get(position);
    // Type strings are matched exactly and case-sensitively; a type outside these four leaves the
    // icon and text as the recycled holder last showed them.
    if (modelResourcePoint.getType().equals("Audio")) {
      holder.imageView.setImageResource(R.drawable.share_ic_audio);
      holder.txt.setText(modelResourcePoints.get(position).getName());
    } else if (modelResourcePoint.getType().equals("Document")) {
      holder.imageView.setImageResource(R.drawable.share_ic_file);
      holder.txt.setText(modelResourcePoints.get(position).getName());

    } else if (modelResourcePoint.getType().equals("Image")) {
      holder.imageView.setImageResource(R.drawable.share_ic_image);
      holder.txt.setText(modelResourcePoints.get(position).getName());
    } else if (modelResourcePoint.getType().equals("Video")) {
      holder.imageView.setImageResource(R.drawable.share_ic_video);
      holder.txt.setText(modelResourcePoints.get(position).getName());
    }

    holder.parent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (modelResourcePoint.getType().equals("Image")) {
          DownloadService.getInstance()
              .startDownload("https://files.example/app//web_admin/resource/Image//" + modelResourcePoint.getLink(),
                  modelResourcePoint.getLink(), "image/*");
        } else if (modelResourcePoint.getType().equals("Video")) {
          DownloadService.getInstance()
              .startDownload("https://files.example/app//web_admin/resource/Video//" + modelResourcePoint.getLink(),
                  modelResourcePoint.getLink(), "video/*");
        } else if (modelResourcePoint.getType().equals("Document")) {
          DownloadService.getInstance()
              .startDownload("https://files.example/app//web_admin/resource/Document//" + modelResourcePoint.getLink(),
                  modelResourcePoint.getLink(), "text/*");
        } else if (modelResourcePoint.getType().equals("Audio")) {
          DownloadService.getInstance()
              .startDownload("https://files.example/app//web_admin/resource/Audio//" + modelResourcePoint.getLink(),
                  modelResourcePoint.getLink(), "audio/*");
        }
      }
    });

  }

  @Override
  public int getItemCount() {
    return modelResourcePoints.size();
  }

  /**
   * Swaps in the given list reference and redraws every row; later edits to that list show only
   * after another notify call.
   */
  public void filterList(ArrayList<ModelResourcePoint> filtered) {
    modelResourcePoints = filtered;
    notifyDataSetChanged();
  }

  public class ResourcesPointViewHolder extends RecyclerView.ViewHolder {

    public TextView txt;
    public ImageView imageView, download;
    public RelativeLayout parent;

    public ResourcesPointViewHolder(View view) {
      super(view);
      txt = view.findViewById(R.id.text);
      imageView = view.findViewById(R.id.img);
      download = view.findViewById(R.id.download);
      parent = view.findViewById(R.id.parent);
    }
  }

  /**
   * Fetches aurl[0] into the PRAGYA folder on external storage under filename and reports progress
   * in notification id. type is used only once the download finishes.
   */
  public class DownloadFileAsync extends AsyncTask<String, String, String> {

    public int pos;
    public String filename, type;

    public DownloadFileAsync(String filename, int pos, String type) {
      this.pos = pos;
      this.filename = filename;
      this.type = type;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Stores the manager and builder in adapter fields so the later callbacks can update the
      // same notification.
      mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      mBuilder = new NotificationCompat.Builder(context);
      mBuilder.setContentTitle("Download")
          .setContentText("Download in progress")
          .setSmallIcon(R.drawable.ic_download);

      // Determinate bar with a maximum of 100, matching the percentage strings that doInBackground
      // publishes.
      mBuilder.setProgress(100, 0, false);
      mNotifyManager.notify(id, mBuilder.build());

      Toaster.LongToast("For download status check notification");
    }

    @Override
    protected String doInBackground(String... aurl) {
      int count;

      try {

        URL url = new URL(aurl[0]);
        URLConnection conexion = url.openConnection();
        Log.d("FILE_URL", aurl[0]);
        conexion.connect();
        // this will be useful so that you can show a tipical 0-100% progress bar
        int lenghtOfFile = conexion.getContentLength();
        Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

        // The target folder is PRAGYA under the external storage root; the result of mkdirs is not
        // checked, so a folder that cannot be created shows up as a failure when the output stream
        // opens and ends in the catch below.
        String root = Environment.getExternalStorageDirectory().toString();
        String File_path = root + File.separator + "PRAGYA" + File.separator;
        File f_dir = new File(File_path);
        f_dir.mkdirs();

        File outFile = new File(f_dir, filename);
        // Both paths are resolved canonically, and any filename that lands outside the folder,
        // e.g. ../x or a/../../x, raises an IOException that the catch turns into the Error!
        // result. The trailing separator keeps a sibling folder such as PRAGYA2 from passing the
        // prefix test.
        String dirPath = f_dir.getCanonicalPath() + File.separator;
        if (!outFile.getCanonicalPath().startsWith(dirPath)) {
          throw new IOException("Invalid file name: " + filename);
        }

        // openStream opens a fresh connection to the URL; the earlier connection served only to
        // read the length.
        InputStream input = new BufferedInputStream(url.openStream());
        OutputStream output = new FileOutputStream(outFile);

        byte[] data = new byte[1024];

        long total = 0;

        // Reads up to 1024 bytes at a time until the stream reports end of data with -1.
        while ((count = input.read(data)) != -1) {
          total += count;
          // publishing the progress....
          publishProgress("" + (int) ((total * 100) / lenghtOfFile));

          output.write(data, 0, count);
        }

        // flushing output
        output.flush();
        // closing streams
        output.close();
        input.close();

      } catch (Exception e) {
        // Any failure, including the name check above, is logged and reported as the Error!
        // message.
        e.printStackTrace();
        return "Error!";
      }
      // The result is null on success, the message to show on any error.
      return null;

    }

    @Override
    protected void onProgressUpdate(String... progress) {
      Log.d("ANDRO_ASYNC", progress[0]);
      // The value arrives as the string published above and is parsed back into the integer the
      // bar needs.
      mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
      mNotifyManager.notify(id, mBuilder.build());
    }

    @Override
    protected void onPostExecute(String error) {
      // On error, shows the message and removes the progress notification, so no completed notice
      // is posted.
      if (error != null) {
        Toaster.LongToast(error);
        mNotifyManager.cancel(id);
        return;
      }
      Toaster.LongToast("Download completed!");
      // Rebuilds the same folder path that doInBackground wrote to, so the file opened is the one
      // just saved under filename.
      String root = Environment.getExternalStorageDirectory().toString();
      String File_path = root + File.separator + "PRAGYA" + File.separator;
      mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);

      File file = new File(File_path + filename);
      // The file is exposed through FileProvider with the authority set to the package name plus
      // .fileprovider, which must match a provider the app declares; the read-grant flag lets the
      // viewing activity open the content URI.
      intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      PendingIntent pIntent = PendingIntent
          .getActivity(context, 0, intent, 0);

      // A new builder on the channel id from Constants; posted under the same id, it replaces the
      // progress notification.
      mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

      mBuilder.setContentTitle("Download")
          .setContentText("Download Completed")
          .setSmallIcon(R.drawable.ic_download)
          .setContentIntent(pIntent)
          .setDefaults(Notification.DEFAULT_VIBRATE);

      // A failure to play the sound is only logged, so the completed notification is still posted.
      try {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
      } catch (Exception e) {
        e.printStackTrace();
      }

      mNotifyManager.notify(id, mBuilder.build());
    }
  }
}
