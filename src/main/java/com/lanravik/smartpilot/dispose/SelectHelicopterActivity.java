/*
 * Lets the user set helicopter details for a job and returns them to the caller as string extras.
 * The details are ship level, ship, class and person counts, a landing point and a task time.
 * Longitude and latitude are each shown as two text parts. initData reads a JSON request, a job
 * time and a job type from the launching intent. begin fills the fields from these values and
 * starts a background fetch of landing points, and the click handlers then edit the fields.
 * clickSave packs every field into the result intent and finishes, so the screen holds its state
 * only in its views plus landPoints.
 */
package com.lanravik.smartpilot.dispose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.LandPointsBean;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.dispose.bean.JobComposeCreateRequestV2;
import com.lanravik.smartpilot.httpinterface.LandPointsService;
import com.lanravik.smartpilot.utils.MyTextWatcher;
import com.lanravik.smartpilot.utils.StringUtil;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@EActivity(R.layout.activity_dispose_select_helicoptert)
public class SelectHelicopterActivity extends BaseActivity {
    @ViewById
    TextView tv_level;

    @ViewById
    TextView tv_class;

    @ViewById
    TextView tv_person;

    @ViewById
    TextView tv_long_hour;

    @ViewById
    TextView tv_long_minute;

    @ViewById
    TextView tv_lat_hour;
    @ViewById
    TextView tv_lat_minute;

    @ViewById
    TextView tv_ship;

    @ViewById
    TextView tv_year;

    @ViewById
    TextView tv_month;

    @ViewById
    EditText tv_comment;

    @ViewById
    EditText tv_time;

    /**
     * Earlier request parsed from the "composeRequest" JSON extra; it stays null when the extra is
     * absent or cannot be parsed, and begin then skips all prefilling from it.
     */
    JobComposeCreateRequestV2 composeRequest;
    DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Always yields exactly seven characters, day/hourminute, e.g. 15/0830; clickSave depends on
     * that length and on the slash at index 2.
     */
    DateFormat timeFormat = new SimpleDateFormat("dd/HHmm");
    /**
     * Year and month are kept in separate fields so clickSave can rebuild a full yyyy-MM-dd HH:mm
     * string from them plus tv_time.
     */
    DateFormat yearFormat = new SimpleDateFormat("yyyy");
    DateFormat monthFormat = new SimpleDateFormat("MM");
    private List<LandPointsBean.ListItem> landPoints;
    private int selectedIndex = -1;
    /**
     * Defaults to now, so begin still has a base time when the jobTime extra is missing or cannot
     * be parsed.
     */
    private Date jobTime = new Date();
    /**
     * Only the value "3" changes the proposed time in begin; the empty default leaves it unset.
     */
    private String jobType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_dispose_select_helicoptert;
    }

    @Override
    public void initData() {
        try {
            // All three reads share one try. If the JSON parse throws, jobTime and jobType keep
            // their defaults. A missing or malformed jobTime makes parse throw, so jobType is
            // never read and stays empty.
            composeRequest = gson.fromJson(getIntent().getStringExtra("composeRequest"), JobComposeCreateRequestV2.class);
            jobTime = fullFormat.parse(getIntent().getStringExtra("jobTime"));
            jobType = getIntent().getStringExtra("jobType");
        } catch (Exception e) {

        }
    }

    @AfterViews
    void begin() {
        setTitle("直升机设置");
        setBack();
        setRightTv("确定");

        tv_time.addTextChangedListener(new MyTextWatcher(tv_time));

        Date time = null;
        // Silent prefetch with no listener: success only caches landPoints and failure shows
        // nothing, so a later tap on the address icon either uses the cache or fetches again.
        getLandPoints(null);
        // For job type 3 the proposed task time is 3 h (10,800,000 ms) before the job time, e.g. a
        // job at 11:00 gives 08:00; a task time stored in composeRequest overrides it further
        // down.
        if ("3".equals(jobType)) {
            time = new Date(jobTime.getTime() - 3 * 1000 * 3600);
        }

        if (composeRequest != null) {
            if (!TextUtils.isEmpty(composeRequest.getShipLevel())) {
                tv_level.setText(composeRequest.getShipLevel());
            }
            if (!TextUtils.isEmpty(composeRequest.getShipNumber())) {
                tv_ship.setText(composeRequest.getShipNumber());
            }
            if (!TextUtils.isEmpty(composeRequest.getClassNumber())) {
                tv_class.setText(composeRequest.getClassNumber());
            }
            if (!TextUtils.isEmpty(composeRequest.getPiloterName())) {
                tv_comment.setText(composeRequest.getPiloterName());
                // The person count defaults to the number of comma-separated pilot names, e.g.
                // "a,b,c" gives 3; a non-zero personNumber just below replaces it.
                tv_person.setText(String.valueOf(composeRequest.getPiloterName().split(",").length));
            }

            if (composeRequest.getPersonNumber() != 0) {
                tv_person.setText(String.valueOf(composeRequest.getPersonNumber()));
            }

            // A non-empty comment replaces the pilot names just written into the same field.
            if (!TextUtils.isEmpty(composeRequest.getComment())) {
                tv_comment.setText(composeRequest.getComment());
            }
            // Zero is treated as unset, so a coordinate of exactly 0 is not shown; otherwise
            // StringUtil splits the double into the two text parts that clickSave later joins back
            // with convertLnLt2Double.
            if (composeRequest.getLongitude() != 0) {
                tv_long_hour.setText(StringUtil.getHourLnlt(String.valueOf(composeRequest.getLongitude())));
                tv_long_minute.setText(StringUtil.getMinuteLnlt(String.valueOf(composeRequest.getLongitude())));
            }
            if (composeRequest.getLatitude() != 0) {
                tv_lat_hour.setText(StringUtil.getHourLnlt(String.valueOf(composeRequest.getLatitude())));
                tv_lat_minute.setText(StringUtil.getMinuteLnlt(String.valueOf(composeRequest.getLatitude())));
            }
            // An unparsable taskTime is ignored, leaving time as the job-type-3 value or null.
            try {
                if (!TextUtils.isEmpty(composeRequest.getTaskTime())) {
                    time = fullFormat.parse(composeRequest.getTaskTime());
                }
            } catch (Exception e) {

            }
        }
        // With no time, year and month show today and the day/time box stays empty, so clickSave
        // returns an empty taskTime until the user types a seven-character value.
        if (time != null) {
            tv_year.setText(yearFormat.format(time));
            tv_month.setText(monthFormat.format(time));
            tv_time.setText(timeFormat.format(time));
        } else {
            tv_year.setText(yearFormat.format(new Date()));
            tv_month.setText(monthFormat.format(new Date()));
            tv_time.setText("");
        }

    }

    /**
     * Builds a new Retrofit client on each call and asynchronously requests the land points path
     * with the cached token; Retrofit delivers Android callbacks on the main thread, so they can
     * touch landPoints and views directly. With a null listener failures stay silent; with a
     * listener a failure shows a toast and a success invokes it with a null view.
     */
    private void getLandPoints(final View.OnClickListener listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LandPointsService service = retrofit.create(LandPointsService.class);
        Call<LandPointsBean> call = service.getLandPoints("/api/config/landPoints", UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<LandPointsBean>() {

            @Override
            public void onResponse(Call<LandPointsBean> call, Response<LandPointsBean> response) {
                LandPointsBean body = response.body();
                // Error responses carry no body
                if (body == null) {
                    if (listener != null) {
                        Toast.makeText(SelectHelicopterActivity.this, "获取登轮点失败", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Caching also happens for the silent prefetch, so later address taps skip the
                // network.
                landPoints = body.getLandPoints();
                if (listener != null) {
                    listener.onClick(null);
                }

            }

            @Override
            public void onFailure(Call<LandPointsBean> call, Throwable t) {
                if (listener != null) {
                    Toast.makeText(SelectHelicopterActivity.this, "获取登轮点失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Click(R.id.tv_right)
    void clickSave() {
        Intent intent = new Intent();


        // Example: year "2024", month "05" and tv_time "15/0830" give subsequences "15", "08" and
        // "30", so the result is "2024-05-15 08:30". The slash at index 2 is skipped. Year and
        // month are passed as Strings, so MessageFormat inserts them verbatim without number
        // grouping.
        if (!TextUtils.isEmpty(tv_time.getText()) && tv_time.getText().length() == 7) {
            intent.putExtra("taskTime", MessageFormat.format("{0}-{1}-{2} {3}:{4}", tv_year.getText().toString(), tv_month.getText().toString(), tv_time.getText().subSequence(0, 2), tv_time.getText().subSequence(3, 5), tv_time.getText().subSequence(5, 7)));
        } else {
            intent.putExtra("taskTime", "");
        }
        if (!TextUtils.isEmpty(tv_level.getText())) {
            intent.putExtra("taskShipLeval", tv_level.getText().toString());
        } else {
            intent.putExtra("taskShipLeval", "");
        }
        // A coordinate needs both text parts; if either is empty the extra is an empty string.
        // Otherwise both are parsed as doubles and joined into one decimal value.
        if (!TextUtils.isEmpty(tv_lat_hour.getText()) && !TextUtils.isEmpty(tv_lat_minute.getText())) {
            intent.putExtra("taskLatitude", String.valueOf(StringUtil.convertLnLt2Double(Double.parseDouble(tv_lat_hour.getText().toString()), Double.parseDouble(tv_lat_minute.getText().toString()))));
        } else {
            intent.putExtra("taskLatitude", "");
        }
        if (!TextUtils.isEmpty(tv_long_hour.getText()) && !TextUtils.isEmpty(tv_long_minute.getText())) {
            intent.putExtra("taskLongitude", String.valueOf(StringUtil.convertLnLt2Double(Double.parseDouble(tv_long_hour.getText().toString()), Double.parseDouble(tv_long_minute.getText().toString()))));
        } else {
            intent.putExtra("taskLongitude", "");
        }
        // These four values are sent as typed, empty text included.
        intent.putExtra("taskShipNumber", tv_ship.getText().toString());
        intent.putExtra("taskClassNumber", tv_class.getText().toString());
        intent.putExtra("taskPersonNumber", tv_person.getText().toString());
        intent.putExtra("taskComment", tv_comment.getText().toString());
        // Callers must test for result code 200, which differs from Activity.RESULT_OK.
        this.setResult(200, intent);
        finish();
    }

    @Click(R.id.img_ship)
    void selectShipLevel() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle("选择船级").setCancelable(true).setCanceledOnTouchOutside(true);
        // The empty first entry lets the user clear the level.
        for (final String level : new String[]{"", "A", "B", "C"}) {
            dialog.addSheetItem(level, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_level.setText(level);
                }
            });
        }

        dialog.show();
    }

    @Click(R.id.img_address)
    void selectLandPoint() {
        // landPoints stays null until a fetch succeeds. In that case the dialog opens from the
        // fetch callback, or a toast reports the failure, and the next tap tries again.
        if (landPoints == null) {
            getLandPoints(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLandPointDialog();
                }
            });
        } else {
            showLandPointDialog();
        }
    }

    @Click(R.id.img_ship_add)
    void addShipNumber() {
        try {
            // Empty or non-numeric text resets the counter to 1.
            int num = Integer.parseInt(tv_ship.getText().toString());
            tv_ship.setText(String.valueOf(num + 1));
        } catch (Exception e) {
            tv_ship.setText("1");
        }
    }

    @Click(R.id.img_ship_minus)
    void minusShipNumber() {
        try {
            int num = Integer.parseInt(tv_ship.getText().toString());
            // Counts never drop below 1: a value of 1 or less becomes 1.
            if (num > 1) {
                tv_ship.setText(String.valueOf(num - 1));
            } else {
                tv_ship.setText("1");
            }
        } catch (Exception e) {
            tv_ship.setText("1");
        }
    }

    @Click(R.id.img_class_add)
    void addClassNumber() {
        try {
            int num = Integer.parseInt(tv_class.getText().toString());
            tv_class.setText(String.valueOf(num + 1));
        } catch (Exception e) {
            tv_class.setText("1");
        }
    }

    @Click(R.id.img_class_minus)
    void minusClassNumber() {
        try {
            int num = Integer.parseInt(tv_class.getText().toString());
            // Same floor of 1 and reset-on-bad-text rule as the ship counter.
            if (num > 1) {
                tv_class.setText(String.valueOf(num - 1));
            } else {
                tv_class.setText("1");
            }
        } catch (Exception e) {
            tv_class.setText("1");
        }
    }

    @Click(R.id.img_person_add)
    void addPersonNumber() {
        try {
            int num = Integer.parseInt(tv_person.getText().toString());
            tv_person.setText(String.valueOf(num + 1));
        } catch (Exception e) {
            tv_person.setText("1");
        }
    }

    @Click(R.id.img_person_minus)
    void minusPersonNumber() {
        try {
            int num = Integer.parseInt(tv_person.getText().toString());
            // Same floor of 1 and reset-on-bad-text rule as the ship counter.
            if (num > 1) {
                tv_person.setText(String.valueOf(num - 1));
            } else {
                tv_person.setText("1");
            }
        } catch (Exception e) {
            tv_person.setText("1");
        }
    }

    @Click(R.id.img_year)
    void selectYear() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle("选择时间").setCancelable(true).setCanceledOnTouchOutside(true);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Offers only the previous, current and next calendar year.
        for (final String y : new String[]{String.valueOf(year - 1), String.valueOf(year), String.valueOf(year + 1)}) {
            dialog.addSheetItem(y, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_year.setText(y);
                }
            });
        }

        dialog.show();
    }

    @Click(R.id.img_month)
    void selectMonth() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle("选择时间").setCancelable(true).setCanceledOnTouchOutside(true);
        // Two-digit months match monthFormat's MM output, keeping the taskTime built in clickSave
        // in a fixed width.
        for (final String m : new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"}) {
            dialog.addSheetItem(m, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_month.setText(m);
                }
            });
        }

        dialog.show();
    }

    /**
     * Expects landPoints to be loaded. Choosing an entry overwrites all four coordinate parts,
     * splitting the point's longitude and latitude strings with the same StringUtil calls begin
     * uses for stored values.
     */
    private void showLandPointDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle("选择登轮点").setCancelable(true).setCanceledOnTouchOutside(true);
        for (final LandPointsBean.ListItem landPoint : landPoints) {
            dialog.addSheetItem(landPoint.getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_long_hour.setText(StringUtil.getHourLnlt(landPoint.getLongitude()));
                    tv_long_minute.setText(StringUtil.getMinuteLnlt(landPoint.getLongitude()));
                    tv_lat_hour.setText(StringUtil.getHourLnlt(landPoint.getLatitude()));
                    tv_lat_minute.setText(StringUtil.getMinuteLnlt(landPoint.getLatitude()));
                }
            });
        }

        dialog.show();
    }


}
