/*
 * Binds a feed of Circle posts to list rows and turns taps on each row into server calls, popups
 * and screen changes. getView inflates or reuses a row through ViewHolder, then fills it from the
 * Circle at that position and attaches fresh listeners that capture that Circle and position. Like
 * and collect taps post the user's mid, token and the post's fid, change the Circle in place on
 * success, and then refresh the adapter. The complain icon records the tapped position in
 * selectitem, which the shared itemsOnClick later reads to shield or report that post. The share
 * button sets the web field, which the same listener hands to the share SDK.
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
import com.peldavo.getwork.activity.CircleInfoActivity;
import com.peldavo.getwork.activity.ComplainActivity;
import com.peldavo.getwork.activity.PersonDetailActivity;
import com.peldavo.getwork.activity.PhotoviewActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.SureDeleteDialog;
import com.peldavo.getwork.entity.Circle;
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

public class CircleOldAdapter extends BaseAdapter {
    private Context context = null;
    private List<Circle> list;
    private GridPhotoAdapter gridPhotoAdapter;
    /**
     * Scratch list rebuilt on every getView call. It holds the picture URLs of the row being bound
     * at that moment.
     */
    List<String> stringList;
    /**
     * Endpoint paths, each appended to the API base address at the call site. The like-cancel path
     * is kept exactly as the server route expects.
     */
    private String likes = "/api/friends/likes";
    private String likes_cancel = "/api/friends/likes_candel";
    private String collect_cancel = "/api/friends/collection_cancel";
    private String collects = "/api/friends/add_collection";
    private String del_ring = "/api/friends/del_ring";
    /**
     * When false, tapping an avatar does nothing, so the feed cannot open a profile.
     */
    private boolean canJump = false;
    private String shield = "/api/friends/shield";
    /**
     * Position of the row whose complain icon was tapped last. The shield and complain actions in
     * itemsOnClick read the post at this position, so the icon tap must come before either action.
     */
    private int selectitem;
    private User u;
    private SureDeleteDialog.DeleteListener deleteListener;
    /**
     * Holds the result of the latest comma split of a picture string, from getView or from a grid
     * tap.
     */
    String[] ss;

    /**
     * The list is kept by reference rather than copied, so shield() removes posts from the
     * caller's own list.
     */
    public CircleOldAdapter(Context context, List<Circle> list, boolean canJump, User u, SureDeleteDialog.DeleteListener deleteListener) {
        this.context = context;
        this.list = list;
        this.canJump = canJump;
        this.u = u;
        this.deleteListener = deleteListener;
    }

    /**
     * Replaces the list, the jump flag and the user together, then redraws every visible row.
     */
    public void setData(List<Circle> list, boolean canJump, User u) {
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so ids move when a post is removed by shielding.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final Circle circle = list.get(position);
        // With no recycled view, a row is inflated and its child views are looked up once and
        // stored in the tag. A recycled row reuses those lookups, so every field below must be
        // reset for the new post.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_describe = (TextView) view.findViewById(R.id.tv_describe);
            holder.iv_one_photo = (ImageView) view.findViewById(R.id.iv_one_photo);
            holder.gv_nine_photo = (GridViewForList) view.findViewById(R.id.gv_nine_photo);
            holder.iv_headimg = (CircleImageView) view.findViewById(R.id.iv_headimg);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_likescounts = (TextView) view.findViewById(R.id.tv_likescounts);
            holder.tv_commentnumber = (TextView) view.findViewById(R.id.tv_commentnumber);
            holder.item_all = (LinearLayout) view.findViewById(R.id.item_all);
            holder.ll_likescounts = (LinearLayout) view.findViewById(R.id.ll_good);
            holder.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
            holder.iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
            holder.line = view.findViewById(R.id.line);
            holder.rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            holder.ll_two = (LinearLayout) view.findViewById(R.id.ll_two);
            holder.rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
            holder.iv_complain = (ImageView) view.findViewById(R.id.iv_complain);
            holder.square_onephoto = (SquareLayout) view.findViewById(R.id.square_onephoto);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder item = holder;
        // The last row hides its divider. Every other row shows it again, because a recycled row
        // may have had it hidden.
        if (position == list.size() - 1) {
            item.line.setVisibility(View.GONE);
        } else {
            item.line.setVisibility(View.VISIBLE);
        }
        item.tv_name.setText(circle.getUsername());
        item.tv_time.setText(circle.getNew_time());
        item.tv_likescounts.setText(circle.getLikescounts());
        // An empty status shows the unliked look. Any value other than "0" or "1" leaves the icon
        // and color from whichever post last used this row.
        if (TextUtils.isEmpty(circle.getLike_status())) {
            item.tv_likescounts.setTextColor(context.getResources().getColor(R.color.black));
            item.iv_goods.setImageResource(R.drawable.icon_good_unselect);
        } else {
            if (circle.getLike_status().equals("0")) {
                item.tv_likescounts.setTextColor(context.getResources().getColor(R.color.black));
                item.iv_goods.setImageResource(R.drawable.icon_good_unselect);
            }
            if (circle.getLike_status().equals("1")) {
                item.tv_likescounts.setTextColor(context.getResources().getColor(R.color.deep_red));
                item.iv_goods.setImageResource(R.drawable.icon_good_select);
            }
        }

        // Only "0" shows the uncollected icon. Any other value shows the collected one.
        if (circle.getCollection_status().equals("0")) {
            item.iv_collection.setImageResource(R.drawable.icon_uncollect);
        } else {
            item.iv_collection.setImageResource(R.drawable.icon_collect);
        }
        // The expanded state of the action bar is stored on the Circle's flag, so a recycled row
        // shows each post's own state.
        item.ll_two.setVisibility(circle.isFlag() ? View.VISIBLE : View.GONE);
        item.iv_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The complain window is built once and then reused. It reports its button taps to
                // itemsOnClick.
                if (csw == null) {
                    csw = new ComplainShieldWindow((Activity) context, itemsOnClick);
                }
                //显示窗口
                csw.showAtLocation((View) ((Activity) context).findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                // Recorded after the window is shown. Nothing reads it until a button in the
                // window is tapped.
                selectitem = position;
            }
        });
        item.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the bar and stores the new state on the Circle, so scrolling the row
                // away and back keeps it.
                if (item.ll_two.getVisibility() == View.VISIBLE) {
                    item.ll_two.setVisibility(View.GONE);
                    circle.setFlag(false);
                } else {
                    item.ll_two.setVisibility(View.VISIBLE);
                    circle.setFlag(true);
                }
            }
        });

        item.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The description is stored Base64-encoded and is decoded here for the share text.
                String description = Base64Util.toString(circle.getDescription());
                // A new share window is built on each tap. Its buttons go to the same itemsOnClick
                // as the complain window, which tells them apart by view id.
                sharePopupWindow = new SharePopupWindow((Activity) context, itemsOnClick);
                // Sets the web field that the share cases in itemsOnClick send. It must be set
                // before the window is shown.
                web = new UMWeb("https://www.pgyer.com/APP_SHORT_ID");
                web.setTitle(context.getResources().getString(R.string.app_name));//标题
                web.setThumb(new UMImage(context, R.mipmap.ic_launcher));  //缩略图
                web.setDescription(description);//描述
                sharePopupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

            }
        });
        item.ll_likescounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String like_status = circle.getLike_status();
                // Only "0" sends a like and only "1" sends a cancel. An empty or other status
                // makes the tap do nothing.
                if ("0".equals(like_status)) {
                    likeOrNot("https://api.getwork.example/" + likes, circle, item.tv_likescounts, item.iv_goods, true);
                }
                if ("1".equals(like_status)) {
                    likeOrNot("https://api.getwork.example/" + likes_cancel, circle, item.tv_likescounts, item.iv_goods, false);
                }
            }
        });
        item.iv_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the poster's profile with the mid as "uid", the name, and the flag "1".
                if (canJump) {
                    Intent intent = new Intent(context, PersonDetailActivity.class);
                    intent.putExtra("uid", circle.getMid());
                    intent.putExtra("userName", circle.getUsername());
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                }
            }
        });
        item.iv_one_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> list = new ArrayList<>();
                list.add(circle.getPic());
                Intent intent = new Intent(context, PhotoviewActivity.class);
                intent.putExtra("stringList", (Serializable) list);
                intent.putExtra(Constants.PHOTO_POSITION, 0);
                context.startActivity(intent);
            }
        });
        item.tv_commentnumber.setText(circle.getCommentnumber());
        //对描述进行解码以及为空判断
        byte[] bytes = Base64Util.decode(circle.getDescription());
        String des;
        if (bytes == null) {
            des = "";
        } else {
            des = new String(bytes);
        }

        // The text is checked after trimming. A description of only spaces or line breaks hides
        // the view, but a non-blank description is shown untrimmed.
        if (!TextUtils.isEmpty(des.trim())) {
            item.tv_describe.setText(des);
            item.tv_describe.setVisibility(View.VISIBLE);
        } else {
            item.tv_describe.setVisibility(View.GONE);
        }

        item.iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String collection_status = circle.getCollection_status();
                // If the collection status is null, this throws. The same call at the top of
                // getView would already have failed.
                if (collection_status.equals("0")) {
                    collectOrNot("https://api.getwork.example/" + collects, circle, item.iv_collection, true);
                }
                if (collection_status.equals("1")) {
                    collectOrNot("https://api.getwork.example/" + collect_cancel, circle, item.iv_collection, false);
                }
            }
        });

        ImageUtil.load(circle.getHeader_img(), item.iv_headimg);
        // Every branch below hides square_onephoto, so all pictures go through the grid, even a
        // single one.
        stringList = new ArrayList<>();
        // No pictures: the grid gets an adapter over an empty list, which clears any pictures left
        // from a recycled row.
        if (TextUtils.isEmpty(circle.getPic())) {
            List<String> list = new ArrayList<>();
            initInfoImages(holder.gv_nine_photo, list);
            holder.square_onephoto.setVisibility(View.GONE);
        } else if (!circle.getPic().contains(",")) {//只有一张的情况下
            holder.square_onephoto.setVisibility(View.GONE);
            stringList.add(circle.getPic());
            initInfoImages(holder.gv_nine_photo, stringList);
            holder.gv_nine_photo.setVisibility(View.VISIBLE);

        } else {//多张图的情况
            holder.square_onephoto.setVisibility(View.GONE);
            holder.gv_nine_photo.setVisibility(View.VISIBLE);
            // Example: "a.jpg,b.jpg,c.jpg" splits into three URLs, and initInfoImages gives the
            // grid three columns. The list from Arrays.asList is fixed-size and backed by ss.
            ss = circle.getPic().split(",");
            stringList = Arrays.asList(ss);
            initInfoImages(holder.gv_nine_photo, stringList);
        }
        holder.gv_nine_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> list = new ArrayList<>();
                // The URL list is rebuilt from the Circle at tap time with the same three-way rule
                // used for binding. The tapped grid position then becomes the photo viewer's start
                // index.
                if (TextUtils.isEmpty(circle.getPic())) {
                    return;
                } else if (!circle.getPic().contains(",")) {

                    list.add(circle.getPic());
                } else {
                    item.gv_nine_photo.setVisibility(View.VISIBLE);
                    ss = circle.getPic().split(",");
                    list = Arrays.asList(ss);

                }
                Intent intent = new Intent(context, PhotoviewActivity.class);

                intent.putExtra("stringList", (Serializable) list);
                intent.putExtra(Constants.PHOTO_POSITION, position);
                context.startActivity(intent);
            }
        });
        item.item_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CircleInfoActivity.class);
                // Passes the whole Circle plus its list position to the detail screen, which
                // finds the feed's copy of the post by its fid, not by this position.
                intent.putExtra("value", circle);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        // The delete button shows only on the signed-in user's own posts. The mids are compared as
        // strings.
        if (circle.getMid().equals(u.getMid())) {
            item.rl_delete.setVisibility(View.VISIBLE);
        } else {
            item.rl_delete.setVisibility(View.GONE);
        }
        item.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SureDeleteDialog fraDialog = new SureDeleteDialog(context, circle, position, u, deleteListener);
                fraDialog.show();
            }
        });

        // A long press opens the same delete dialog for the user's own posts. Returning true
        // consumes the press even on other users' posts, so a long press never also fires the
        // row's click.
        item.item_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (circle.getMid().equals(u.getMid())) {
                    SureDeleteDialog fraDialog = new SureDeleteDialog(context,
                            circle, position, u, deleteListener);
                    fraDialog.show();
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Picks the column count from the number of pictures, then attaches a new GridPhotoAdapter.
     * Example: 4 pictures give 2 columns (a 2×2 grid), 5 give 3, and 10 or more also fall to 3. A
     * null list leaves the grid untouched.
     */
    public void initInfoImages(GridViewForList gvImages, List<String> list) {
        if (null != list) {
            switch (list.size()) {
                case 1:
                    gvImages.setNumColumns(1);
                    break;
                case 2:
                case 4:
                    gvImages.setNumColumns(2);
                    break;
                case 3:
                case 5:
                case 6:
                    gvImages.setNumColumns(3);
                    break;
                case 7:
                case 8:
                case 9:
                    gvImages.setNumColumns(3);
                    break;
                default:
                    gvImages.setNumColumns(3);
                    break;

            }
            // The gridPhotoAdapter field is overwritten on every call and ends up holding the
            // adapter of the last bound row.
            gridPhotoAdapter = new GridPhotoAdapter(context, list);
            gvImages.setAdapter(gridPhotoAdapter);
        }
    }

    /**
     * Sends a like or unlike for one post and, on a response code of "1", flips the Circle's
     * status and count and repaints the views passed in. The like argument chooses which direction
     * to apply. The server's message is shown as a toast whatever the code.
     */
    private void likeOrNot(String url, final Circle circle, final TextView tv_likescounts, final ImageView iv_goods, final boolean like) {
        // With no user, no request is sent and the tap gives no feedback.
        if (u != null) {
            OkHttpUtils.post().url(url)
                    .id(100).tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", circle.getFid())
                    .build().execute(new FinalCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.getInstance().showShort("加载失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                        if ("1".equals(jsonObject.getString("code"))) {
                            if (like) {
                                try {
                                    // Example: a count of "12" becomes "13". If the count is not a
                                    // number, the exception is printed, the count text stays as it
                                    // was, and the status still flips below.
                                    int like_count = Integer.parseInt(circle.getLikescounts()) + 1;
                                    circle.setLikescounts("" + like_count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The status is updated only after the server reports success. Two
                                // quick taps therefore both send a like, because the status is
                                // still "0" during the first request.
                                circle.setLike_status("1");
                                tv_likescounts.setTextColor(context.getResources().getColor(R.color.deep_red));
                                tv_likescounts.setText(circle.getLikescounts());
                                iv_goods.setImageResource(R.drawable.icon_good_select);
                            } else {
                                try {
                                    int like_count = Integer.parseInt(circle.getLikescounts()) - 1;
                                    circle.setLikescounts("" + like_count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                circle.setLike_status("0");
                                tv_likescounts.setTextColor(context.getResources().getColor(R.color.black));
                                tv_likescounts.setText(circle.getLikescounts());
                                iv_goods.setImageResource(R.drawable.icon_good_unselect);
                            }
                            // The views passed in were captured when the listener was set and may
                            // now show another post. A full refresh rebinds every row from the
                            // updated Circle objects.
                            notifyDataSetChanged();//行可能已复用给别的动态
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same request and response flow as likeOrNot, but it changes only the collection status and
     * icon. There is no count to adjust.
     */
    private void collectOrNot(String url, final Circle circle, final ImageView iv_collection, final boolean collect) {
        if (u != null) {
            OkHttpUtils.post().url(url)
                    .id(100).tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", circle.getFid())
                    .build().execute(new FinalCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.getInstance().showShort("加载失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                        if ("1".equals(jsonObject.getString("code"))) {
                            if (collect) {
                                circle.setCollection_status("1");
                                iv_collection.setImageResource(R.drawable.icon_collect);
                            } else {
                                circle.setCollection_status("0");
                                iv_collection.setImageResource(R.drawable.icon_uncollect);
                            }
                            notifyDataSetChanged();//行可能已复用给别的动态
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 屏蔽选中的动态
     */
    private void shield() {
        // Hides the post chosen through the complain window. On success that post is removed from
        // the shared list and the adapter is refreshed, wherever its row is by then.
        if (u != null) {
            // The post is looked up when shield runs, through the position saved by the last
            // complain-icon tap. It is captured before the request, so the later removal is by
            // object rather than by index.
            final Circle shielded = list.get(selectitem);
            OkHttpUtils.post().url("https://api.getwork.example/" + shield)
                    .id(100).tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", shielded.getFid())
                    .build().execute(new FinalCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.getInstance().showShort("加载失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                        if ("1".equals(jsonObject.getString("code"))) {
                            list.remove(shielded);
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        LinearLayout item_all;
        LinearLayout ll_two;
        CircleImageView iv_headimg;
        public GridViewForList gv_nine_photo;
        public SquareLayout square_onephoto;
        ImageView iv_one_photo;
        TextView tv_name;
        TextView tv_time;
        TextView tv_describe;
        TextView tv_likescounts;
        TextView tv_commentnumber;
        RelativeLayout rl_more;
        LinearLayout ll_likescounts;
        ImageView iv_goods;
        ImageView iv_collection;
        View line;
        RelativeLayout rl_delete;
        RelativeLayout rl_share;
        ImageView iv_complain;
    }

    private SharePopupWindow sharePopupWindow;
    /**
     * Created lazily on the first complain tap and reused after that. The cancel, shield and
     * complain cases dismiss it, so they assume it already exists.
     */
    private ComplainShieldWindow csw;
    /**
     * One listener serves both popups, and each case is chosen by the id of the tapped view. Share
     * ids send web to a SHARE_MEDIA platform, and the other ids act on the post at selectitem.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.share_weixin:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(web)
                            .share();
                    break;
                case R.id.share_friend:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(web)
                            .share();
                    break;
                case R.id.share_qq:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web)
                            .share();
                    break;
                case R.id.share_qqzone:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web)
                            .share();
                    break;
                case R.id.tv_cancel:
                    // Cancel only closes the window. selectitem keeps its value until the next
                    // complain-icon tap.
                    csw.dismiss();
                    break;
                case R.id.tv_shield:
                    csw.dismiss();
                    shield();
                    break;
                case R.id.tv_complain:
                    csw.dismiss();
                    Intent intent1 = new Intent(context, ComplainActivity.class);
                    // The complain screen receives the post's fid as "id", together with the type
                    // "2".
                    intent1.putExtra("id", list.get(selectitem).getFid());
                    intent1.putExtra("type", "2");
                    context.startActivity(intent1);
                    break;
                default:
                    break;

            }

        }
    };


    /**
     * The page to be shared, replaced on each share-button tap and read by the share cases above.
     */
    private UMWeb web;
    /**
     * Reports the outcome of each share as a long toast. Nothing is shown when a share starts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(context, "失 败", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
}
