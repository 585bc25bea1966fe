/*
 * Renders a feed of Problem posts in list rows and wires up each row's actions. getView fills in
 * author, like count and state, comment count, Base64-decoded text, avatar and a photo grid sized
 * by initInfoImages. It then attaches listeners for the expand panel, sharing, liking, photo
 * viewing, opening the detail screen and deleting one's own post. Liking goes through likeOrNot,
 * which posts to the server and, on success, updates the Problem and the row in place. Sharing
 * works in two steps: the share click stores the popup and the UMWeb payload in fields, and
 * itemsOnClick reads that payload when a platform is chosen. Row state such as the expanded panel
 * and like status lives on the Problem objects, so it survives view recycling.
 */
package com.peldavo.getwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldavo.getwork.R;
import com.peldavo.getwork.activity.PhotoviewActivity;
import com.peldavo.getwork.activity.ProblemInfoActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.ProSureDeleteDialog;
import com.peldavo.getwork.entity.Problem;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.pop.ComplainShieldWindow;
import com.peldavo.getwork.pop.SharePopupWindow;
import com.peldavo.getwork.util.Base64Util;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.view.CircleImageView;
import com.peldavo.getwork.view.GridViewForList;
import com.peldavo.getwork.view.SquareLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemAdapter extends BaseAdapter {
    private Context context = null;
    private List<Problem> list;
    private GridPhotoAdapter gridPhotoAdapter;
    /**
     * Endpoint paths; the like click handler appends likes or likes_cancel to the server base URL
     * to choose the request.
     */
    private String likes = "/api/job/likes";
    private String likes_cancel = "/api/job/likes_candel";
    private String collect_cancel = "/api/job/collection_cancel";
    private String collects = "/api/job/add_collection";
    private String del_ring = "/api/job/del_ring";
    private String shield = "/api/job/shield";
    private boolean canJump = false;
    /**
     * Signed-in user: its mid decides whether the delete control shows, and its mid and token go
     * with like requests. getView calls u.getMid() without a check, so u must be non-null while
     * rows are drawn.
     */
    private User u;
    /**
     * Photo list of the most recently bound row; getView replaces it on every call.
     */
    List<String> stringList;
    /**
     * Set by the share click. itemsOnClick shares whatever web holds at that moment, so the
     * payload is always the one from the last row whose share control was tapped.
     */
    private SharePopupWindow sharePopupWindow;
    private ComplainShieldWindow csw;
    private UMWeb web;
    private int selectitem;
    /**
     * Handed to every ProSureDeleteDialog this adapter opens, so the host hears about deletions.
     */
    private ProSureDeleteDialog.DeleteListener deleteListener;

    public ProblemAdapter(Context mContext, List<Problem> list, boolean canJump, User u, ProSureDeleteDialog.DeleteListener deleteListener) {
        this.context = mContext;
        this.list = list;
        this.canJump = canJump;
        this.u = u;
        this.deleteListener = deleteListener;
    }

    /**
     * Replaces the rows, the jump flag and the user together, then redraws; the list must be
     * non-null because getCount reads its size.
     */
    public void setData(List<Problem> list, boolean canJump, User u) {
        this.list = list;
        this.canJump = canJump;
        this.u = u;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Problem problem = list.get(position);
        // A new row inflates item_circle using parent for layout params without attaching it, then
        // caches every child view in a ViewHolder kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.iv_one_photo = (ImageView) convertView.findViewById(R.id.iv_one_photo);
            holder.gv_nine_photo = (GridViewForList) convertView.findViewById(R.id.gv_nine_photo);
            holder.iv_headimg = (CircleImageView) convertView.findViewById(R.id.iv_headimg);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_likescounts = (TextView) convertView.findViewById(R.id.tv_likescounts);
            holder.tv_commentnumber = (TextView) convertView.findViewById(R.id.tv_commentnumber);
            holder.item_all = (LinearLayout) convertView.findViewById(R.id.item_all);
            holder.ll_likescounts = (LinearLayout) convertView.findViewById(R.id.ll_good);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.iv_collection = (ImageView) convertView.findViewById(R.id.iv_collection);
            holder.line = convertView.findViewById(R.id.line);
            holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            holder.ll_two = (LinearLayout) convertView.findViewById(R.id.ll_two);
            holder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            holder.iv_complain = (ImageView) convertView.findViewById(R.id.iv_complain);
            holder.square_onephoto = (SquareLayout) convertView.findViewById(R.id.square_onephoto);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden on the last row only; both cases are set because a recycled view
        // may come from any position.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        //设置赋值
        holder.tv_name.setText(problem.getUsername());
        // These three views are hidden on every bind; INVISIBLE keeps their space in the layout,
        // unlike GONE.
        holder.iv_complain.setVisibility(View.INVISIBLE);
        holder.iv_collection.setVisibility(View.INVISIBLE);
        holder.tv_time.setVisibility(View.INVISIBLE);
        holder.tv_likescounts.setText(problem.getLikescounts());
        // Like status is a string: "0" shows the count in black with the empty icon, and "1" shows
        // it in deep red with the filled icon. getLike_status must be non-null, since equals is
        // called on it.
        if (problem.getLike_status().equals("0")) {
            holder.tv_likescounts.setTextColor(context.getResources().getColor(R.color.black));
            holder.iv_goods.setImageResource(R.drawable.icon_good_unselect);
        }
        if (problem.getLike_status().equals("1")) {
            holder.tv_likescounts.setTextColor(context.getResources().getColor(R.color.deep_red));
            holder.iv_goods.setImageResource(R.drawable.icon_good_select);

        }


        // The panel's visibility comes from the Problem's flag rather than from the view, so a
        // recycled row shows each post's own state.
        holder.ll_two.setVisibility(problem.isFlag() ? View.VISIBLE : View.GONE);


        final ViewHolder item = holder;
        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel and writes the new state back to the Problem, which the bind
                // step reads on the next redraw.
                if (item.ll_two.getVisibility() == View.VISIBLE) {
                    item.ll_two.setVisibility(View.GONE);
                    problem.setFlag(false);

                } else {
                    item.ll_two.setVisibility(View.VISIBLE);
                    problem.setFlag(true);
                }

            }
        });


        holder.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decodes the post text for the share description, builds a new popup whose
                // buttons call itemsOnClick, and stores the payload in web. context must be an
                // Activity whose layout contains R.id.activity_main, because both casts and the
                // anchor lookup depend on it.
                String desciption = Base64Util.toString(problem.getContent());
                sharePopupWindow = new SharePopupWindow((Activity) context, itemsOnClick);
                web = new UMWeb("https://download.example/app");
                web.setTitle(context.getResources().getString(R.string.app_name));
                web.setThumb(new UMImage(context, R.mipmap.ic_launcher));
                web.setDescription(desciption);
                sharePopupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.activity_main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        //点赞
        holder.ll_likescounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the status at click time, not bind time, so the endpoint follows any
                // earlier successful like. "0" posts a like with like=true, "1" cancels with
                // like=false, and any other value sends nothing.
                String like_status = problem.getLike_status();
                if (like_status.equals("0")) {
                    String url = "https://server.example/" + likes;
                    likeOrNot(url, problem, item.tv_likescounts, item.iv_goods, true);
                }
                if (like_status.equals("1")) {
                    String url = "https://server.example/" + likes_cancel;
                    likeOrNot(url, problem, item.tv_likescounts, item.iv_goods, false);
                }


            }
        });

        holder.iv_one_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo viewer on a one-item list holding the raw pic string, starting
                // at index 0; the ArrayList goes into the intent as a Serializable.
                List<String> stringList = new ArrayList<String>();
                stringList.add(problem.getPic());
                Intent intent = new Intent(context, PhotoviewActivity.class);
                intent.putExtra("stringList", (Serializable) stringList);
                intent.putExtra(Constants.PHOTO_POSITION, 0);
                context.startActivity(intent);

            }
        });

        holder.tv_commentnumber.setText(problem.getCommentnumber());
        // Content is stored Base64-encoded; a null decode result becomes empty text, and new
        // String(b) uses the platform default charset, which is UTF-8 on Android.
        byte[] b = Base64Util.decode(problem.getContent());
        String content = "";
        if (b == null) {
            content = "";
        } else {
            content = new String(b);
        }

        // Trimming first means text made only of spaces or newlines hides the description instead
        // of showing a blank line.
        if (!TextUtils.isEmpty(content.trim())) {
            holder.tv_describe.setText(content);
            holder.tv_describe.setVisibility(View.VISIBLE);
        } else {
            holder.tv_describe.setVisibility(View.GONE);
        }

        ImageUtil.load(problem.getHeader_img(), holder.iv_headimg);

        // pic holds one path or several joined by commas. For example, "a.jpg,b.jpg,c.jpg" splits
        // into three paths and a three-column grid, and split drops trailing empty pieces, so
        // "a.jpg,b.jpg," gives two. The single-photo square is hidden in every branch, so all
        // photos go through the grid.
        stringList = new ArrayList<>();
        if (TextUtils.isEmpty(problem.getPic())) {
            // An empty list still resets the grid's adapter, so a recycled row drops the previous
            // post's photos; the grid's visibility isn't changed here.
            initInfoImages(holder.gv_nine_photo, new ArrayList<String>());
            holder.square_onephoto.setVisibility(View.GONE);
        } else if (!problem.getPic().contains(",")) {
            holder.square_onephoto.setVisibility(View.GONE);
            stringList.add(problem.getPic());
            initInfoImages(holder.gv_nine_photo, stringList);
            holder.gv_nine_photo.setVisibility(View.VISIBLE);

        } else {
            holder.square_onephoto.setVisibility(View.GONE);
            holder.gv_nine_photo.setVisibility(View.VISIBLE);
            ss = problem.getPic().split(",");
            // Arrays.asList wraps the split array as a fixed-size list; ss is reassigned on the
            // next split, which leaves this list on its own array.
            stringList = Arrays.asList(ss);
            initInfoImages(holder.gv_nine_photo, stringList);
        }
        /***************************** 图片点显示 ***************************/

        holder.gv_nine_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> stringList1 = new ArrayList<String>();
                // A post without photos returns before any viewer is started.
                if (TextUtils.isEmpty(problem.getPic())) {
                    return;
                } else if (!problem.getPic().contains(",")) {
                    stringList1.add(problem.getPic());
                } else {
                    item.gv_nine_photo.setVisibility(View.VISIBLE);
                    ss = problem.getPic().split(",");
                    stringList1 = Arrays.asList(ss);
                }

                Intent intent = new Intent(context, PhotoviewActivity.class);
                intent.putExtra("stringList", (Serializable) stringList1);
                intent.putExtra(Constants.PHOTO_POSITION, position);
                context.startActivity(intent);
            }
        });

        // Opens the detail screen with the whole Problem under "value" and its row index under
        // "position".
        holder.item_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProblemInfoActivity.class);
                intent.putExtra("value", problem);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        // The delete control shows only when the post's mid equals the current user's mid.
        if (problem.getMid().equals(u.getMid())) {
            holder.rl_delete.setVisibility(View.VISIBLE);
        } else {
            holder.rl_delete.setVisibility(View.GONE);
        }

        holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProSureDeleteDialog sd = new ProSureDeleteDialog(context, problem, position, u, deleteListener);
                sd.show();
            }
        });

        // A long press offers the same delete dialog, again only for the user's own posts. It
        // returns true in every case, which consumes the event, so a long press never also
        // triggers the row's click.
        holder.item_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (problem.getMid().equals(u.getMid())) {
                    ProSureDeleteDialog sd = new ProSureDeleteDialog(context, problem, position, u, deleteListener);
                    sd.show();
                }
                return true;
            }
        });

        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and reused on every later bind of that view.
     */
    private class ViewHolder {
        TextView tv_name;
        TextView tv_describe;
        CircleImageView iv_headimg;
        TextView tv_time;
        TextView tv_likescounts;
        TextView tv_commentnumber;
        ImageView iv_one_photo;
        GridViewForList gv_nine_photo;
        LinearLayout item_all;
        LinearLayout ll_likescounts;
        ImageView iv_goods;
        ImageView iv_collection;
        View line;
        RelativeLayout rl_delete;
        RelativeLayout rl_more;
        private LinearLayout ll_two;
        RelativeLayout rl_share;
        ImageView iv_complain;
        SquareLayout square_onephoto;//  放一张图片的布局 正方形
    }

    /**
     * 根据图片数量，调整布局显示
     *
     * @param gv      图片网格
     * @param sString 图片地址列表
     */
    public void initInfoImages(GridViewForList gv, List<String> sString) {
        // A null list leaves the grid untouched. Each call creates a new GridPhotoAdapter and
        // stores it in gridPhotoAdapter, replacing the one from the previous call.
        if (sString != null) {
            // The default of 1 also holds for more than nine photos, since no case matches.
            int column = 1;

            // Column count by photo count: 1 for 0 or 1 photos, 2 for 2 or 4 photos, 3 for 3, 5 to
            // 9 photos.
            switch (sString.size()) {
                case 0:
                    column = 1;

                    break;
                case 1:
                    column = 1;

                    break;
                case 2:
                case 4:
                    column = 2;
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    column = 3;
                    break;
            }


            // GridPhotoAdapter reads getNumColumns when it sizes cells, so the count set here
            // decides each cell's width.
            gv.setNumColumns(column);
            gridPhotoAdapter = new GridPhotoAdapter(context, sString);
            gv.setAdapter(gridPhotoAdapter);
        }
    }


    /**
     * 点赞与取消
     */
    private void likeOrNot(String url, final Problem problem, final TextView tv_likescounts, final ImageView iv_goods, final boolean like) {
        // Does nothing when there is no user. Otherwise it posts mid, token and fid to the given
        // endpoint; the views passed in belong to the row that was tapped.
        if (u != null) {
            OkHttpUtils.post()
                    .url(url)
                    .id(100)
                    .tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", problem.getFid())
                    .build()
                    .execute(new FinalCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure only shows a toast; the Problem and the row stay
                            // as they were.
                            ToastUtil.getInstance().showShort("加载失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(response);
                                // The server's msg is shown whatever the code is; only code "1"
                                // counts as success and changes anything.
                                ToastUtil.getInstance().showShort(jo.getString("msg"));
                                if ("1".equals(jo.getString("code"))) {
                                    if (like) {
                                        try {
                                            String likes = problem.getLikescounts();
                                            // The count is a decimal string: "12" becomes "13" on
                                            // like and "11" on unlike. If it doesn't parse, the
                                            // count stays as it was while the status still flips.
                                            int i = Integer.parseInt(likes);
                                            problem.setLikescounts((i + 1) + "");
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                        problem.setLike_status("1");
                                        tv_likescounts.setTextColor(context.getResources().getColor(R.color.deep_red));
                                        tv_likescounts.setText(problem.getLikescounts());
                                        iv_goods.setImageResource(R.drawable.icon_good_select);
                                    } else {
                                        try {
                                            String likes = problem.getLikescounts();
                                            int i = Integer.parseInt(likes);
                                            problem.setLikescounts((i - 1) + "");
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                        problem.setLike_status("0");
                                        tv_likescounts.setTextColor(context.getResources().getColor(R.color.black));
                                        tv_likescounts.setText(problem.getLikescounts());
                                        iv_goods.setImageResource(R.drawable.icon_good_unselect);

                                    }
                                    notifyDataSetChanged();//行可能已复用给别的提问
                                }

                            } catch (JSONException e) {
                                // A body that isn't JSON, or that lacks msg or code, stops here
                                // with only a stack trace; the Problem's status and count change
                                // only after both fields have been read.
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }


    /**
     * Split buffer shared by the bind step and the grid click handler; each reassigns it before
     * using it.
     */
    String[] ss;

    /**
     * Maps the share popup's buttons to QQ, Qzone, WeChat and WeChat Moments and sends the web
     * payload built by the latest share click; any other id is ignored. Results come back through
     * shareListener.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.share_qq:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_qqzone:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_weixin:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(web).share();

                    break;
                case R.id.share_friend:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(web).share();

                    break;
                default:
                    break;
            }


        }

    };
    /**
     * Reports share outcomes with long toasts for success, failure and cancel; the start callback
     * does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "失 败" , Toast.LENGTH_LONG).show();
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();

        }
    };
}
