/*
 * Shows the party-building management menu: six tappable rows, each opening its own screen, under
 * a banner whose height is scaled from the screen size. onCreate loads the layout and looks up the
 * views, makes this activity the click listener for all six rows, and sizes the banner. On
 * non-tablet devices it also sizes the six icons, then asks User_date for an organisation list.
 * Four rows first ask Pd_Permission whether a permission key is granted. The member-directory row
 * also needs that list to be present and non-empty, and every navigation uses the getAnim(0)
 * transition.
 */
package com.dj.code.activity.woerji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.activity.wosanji.DYML_Activity;
import com.dj.code.activity.wosanji.FBTZ_Activity;
import com.dj.code.activity.wosanji.SBDY_Activity;
import com.dj.code.activity.wosanji.TZZT_Activity;
import com.dj.code.activity.wosanji.XTTJ_Activity;
import com.dj.code.activity.wosanji.ZXZT_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.online.Pd_Permission;
import com.alroza.kernel.tool.Adaptive_key;

import java.util.List;

import lin.jiu.zz.lin_library.tool.zSugar;

/* 我二级 右1 党建管理 */
public class DangJianGuanLi_activity extends Father_Activity implements View.OnClickListener {
    private LinearLayout ll_fbtz;// 发布通知LL
    private LinearLayout ll_tzzt;// 通知专题LL
    private LinearLayout ll_zxzt;// 在线专题LL
    private LinearLayout ll_dyml;// 党员名录LL
    private LinearLayout ll_sbdy;// 设备定义LL
    private LinearLayout ll_xttj;// 系统统计LL
    private ImageView iv_djgl_bannear;
    /**
     * Set only by the getSbdy callback; it stays null until that callback stores a list, and
     * onClick treats null and empty alike.
     */
    private List<EntityDJ> orgs_list;
    /**
     * Built at field initialisation with this activity and shared by every permission check in
     * onClick.
     */
    final Pd_Permission pd_permission = new Pd_Permission(this);

    private User_date user_date;

    private ImageView iv_djgl_11, iv_djgl_12, iv_djgl_13;
    private ImageView iv_djgl_21, iv_djgl_22, iv_djgl_23;
    private TextView tv_djgl_11, tv_djgl_12, tv_djgl_13;
    private TextView tv_djgl_21, tv_djgl_22, tv_djgl_23;
    private static int PD_ER_TV_SIZE = 20; // 平板字体大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dangjianguanli);
        user_date = new User_date(this);
        init_f();
        phoneOrPingban();
        // Must run before UIHuiZhi, which resizes the image views that init looks up; in the other
        // order those fields would still be null.
        init();
        UIHuiZhi();
        // If its callback has not run yet when the member-directory row is tapped, orgs_list is
        // still null and the tap gets the no-permission toast.
        sbdy_date();// 组织管理获取设备
    }

    private void init() {
        tv_top_title.setText("党建管理");
        iv_left.setVisibility(View.VISIBLE);

        tv_djgl_11 = (TextView) findViewById(R.id.tv_djgl_11);
        tv_djgl_12 = (TextView) findViewById(R.id.tv_djgl_12);
        tv_djgl_13 = (TextView) findViewById(R.id.tv_djgl_13);
        tv_djgl_21 = (TextView) findViewById(R.id.tv_djgl_21);
        tv_djgl_22 = (TextView) findViewById(R.id.tv_djgl_22);
        tv_djgl_23 = (TextView) findViewById(R.id.tv_djgl_23);
        iv_djgl_bannear = (ImageView) findViewById(R.id.iv_djgl_bannear);
        iv_djgl_11 = (ImageView) findViewById(R.id.iv_djgl_11);
        iv_djgl_12 = (ImageView) findViewById(R.id.iv_djgl_12);
        iv_djgl_13 = (ImageView) findViewById(R.id.iv_djgl_13);
        iv_djgl_21 = (ImageView) findViewById(R.id.iv_djgl_21);
        iv_djgl_22 = (ImageView) findViewById(R.id.iv_djgl_22);
        iv_djgl_23 = (ImageView) findViewById(R.id.iv_djgl_23);

        ll_fbtz = (LinearLayout) findViewById(R.id.ll_fbtz);
        ll_tzzt = (LinearLayout) findViewById(R.id.ll_tzzt);
        ll_zxzt = (LinearLayout) findViewById(R.id.ll_zxzt);
        ll_dyml = (LinearLayout) findViewById(R.id.ll_dyml);
        ll_sbdy = (LinearLayout) findViewById(R.id.ll_sbdy);
        ll_xttj = (LinearLayout) findViewById(R.id.ll_xttj);

        // All six rows share this activity's onClick, which branches on the view id.
        ll_fbtz.setOnClickListener(this);
        ll_tzzt.setOnClickListener(this);
        ll_zxzt.setOnClickListener(this);
        ll_dyml.setOnClickListener(this);
        ll_sbdy.setOnClickListener(this);
        ll_xttj.setOnClickListener(this);
    }

    private void UIHuiZhi() {
        int[] size = zz_.sugar_get_width_height(this);
        // Banner height is 13/75 of the first value returned by sugar_get_width_height;
        // multiplying before dividing keeps integer precision, e.g. 1080 gives 14040 / 75 = 187
        // pixels.
        int bannerHeight = size[0] * 13 / 75;
        LinearLayout.LayoutParams params_pic_iv_djgl_bannear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        // setMargins takes pixels, so the 3-pixel top gap does not scale with screen density.
        params_pic_iv_djgl_bannear.setMargins(0, 3, 0, 0);
        iv_djgl_bannear.setLayoutParams(params_pic_iv_djgl_bannear);

        // 判断是否是平板.
        if (!brainApplication.SheBei) {// 小于6寸
            // 图片大小即比例(分上下左右）
            int pic_size = (int) (size[0] * Adaptive_key.wo_san);
            // One square LayoutParams object is shared by all six icons, so they all get the same
            // size; on tablets this block is skipped and the layout's own sizes stay.
            LinearLayout.LayoutParams params_pic_san = new LinearLayout.LayoutParams(pic_size, pic_size);
            iv_djgl_11.setLayoutParams(params_pic_san);
            iv_djgl_12.setLayoutParams(params_pic_san);
            iv_djgl_13.setLayoutParams(params_pic_san);
            iv_djgl_21.setLayoutParams(params_pic_san);
            iv_djgl_22.setLayoutParams(params_pic_san);
            iv_djgl_23.setLayoutParams(params_pic_san);
        }
    }

    /**
     * 设备修改,进来判断是否有组织权限
     */
    private void sbdy_date() {
        user_date.getSbdy(new User_date.sbdy_orgs() {
            @Override
            public void ok(EntityDJ bean) {
                // On a reply whose success field is "false", the server message is toasted and
                // orgs_list keeps its previous value; any other value stores the returned list.
                if (bean.getSuccess().equals("false")) {
                    zSugar.toast(DangJianGuanLi_activity.this, bean.getMessage());
                    return;
                } else {
                    orgs_list = bean.getList_a();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_fbtz) {
            // Each guarded row checks its own key: send_notification here, get_list for topics,
            // get_org for the directory and member_receive for devices. When a key is refused,
            // tishi is called and nothing opens.
            if (!pd_permission.getYiJi("PushMod#send_notification")) {
                pd_permission.tishi();
            } else {
                startActivity(new Intent(DangJianGuanLi_activity.this, FBTZ_Activity.class));
                // 动画
                dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                // overridePendingTransition has to follow startActivity directly so that it
                // applies to this transition; getAnim(0) supplies the animation pair.
                overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            }
        } else if (id == R.id.ll_tzzt) {
            if (!pd_permission.getYiJi("ContentMod#get_list")) {
                pd_permission.tishi();
            } else {
                startActivity(new Intent(DangJianGuanLi_activity.this, TZZT_Activity.class));
                // 动画
                dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            }
        } else if (id == R.id.ll_zxzt) {
            // The online-topic and statistics rows open without any permission check.
            startActivity(new Intent(DangJianGuanLi_activity.this, ZXZT_Activity.class));
            // 动画
            dateConfig.animEntity animEntity = dateConfig.getAnim(0);
            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        } else if (id == R.id.ll_dyml) {
            if (!pd_permission.getYiJi("OrganizeMod#get_org")) {
                pd_permission.tishi();
            } else {
                // Both the permission key and a non-empty list from sbdy_date are needed, so a
                // granted key with an empty list still shows the toast.
                if (orgs_list == null || orgs_list.size() == 0) {
                    zSugar.toast(DangJianGuanLi_activity.this, "您没有组织管理权限");
                } else {
                    startActivity(new Intent(DangJianGuanLi_activity.this, DYML_Activity.class));
                    // 动画
                    dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                    overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                }
            }
        } else if (id == R.id.ll_sbdy) {
            if (!pd_permission.getYiJi("OrganizeMod#member_receive")) {
                pd_permission.tishi();
            } else {
                startActivity(new Intent(DangJianGuanLi_activity.this, SBDY_Activity.class));
                // 动画
                dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            }
        } else if (id == R.id.ll_xttj) {
            startActivity(new Intent(DangJianGuanLi_activity.this, XTTJ_Activity.class));
            // 动画
            dateConfig.animEntity animEntity = dateConfig.getAnim(0);
            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        }
    }

}
