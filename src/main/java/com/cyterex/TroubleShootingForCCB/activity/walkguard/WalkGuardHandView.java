/*
 * Header view that inflates view_walk_guard_head, shows one task report's fields and offers a
 * status spinner next to a search box and button. Choosing a spinner entry first calls the
 * SpinnerListener with the entry index and the box text. It then stores index minus one as
 * position and clicks the search button, so whatever handler setOnSearhClickListener attached runs
 * the search. Callers read getPosition and getCriteria to build that search.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.bean.WalkGuardReport;
import com.cyterex.TroubleShootingForCCB.listener.SpinnerListener;

import java.util.ArrayList;
import java.util.List;

public class WalkGuardHandView extends RelativeLayout{
    private TextView taskId,taskType,taskPrincipal,taskLevel,taskGroup,taskTimeStart,taskTimeOver,taskNumAll,
                     taskNumOver,taskNumProcess;
    private Spinner spinner1;
    private EditText nEditText;
    private Button search;
    private String criteria;
    private SpinnerListener mSpinnerListener;
    /**
     * -1 until a spinner entry is chosen: entry 0 maps to -1 and entry 3 to 2.
     */
    private int position=-1;
    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Inflation and view lookup happen only here, and the other two constructors chain to this
     * one, so every instance binds its views.
     */
    public WalkGuardHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_walk_guard_head, this);
        initView();
    }

    public WalkGuardHandView(Context context) {
        this(context, null);
    }

    public WalkGuardHandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        taskId=(TextView)findViewById(R.id.task_id);
        taskType=(TextView)findViewById(R.id.task_type);
        taskPrincipal=(TextView)findViewById(R.id.task_principal);
        taskLevel=(TextView)findViewById(R.id.task_level);
        taskGroup=(TextView)findViewById(R.id.task_group);
        taskTimeStart=(TextView)findViewById(R.id.task_time_start);
        taskTimeOver=(TextView)findViewById(R.id.task_time_over);
        taskNumAll=(TextView)findViewById(R.id.task_num_all);
        taskNumOver=(TextView)findViewById(R.id.task_num_over);
        taskNumProcess=(TextView)findViewById(R.id.task_num_process);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        nEditText=(EditText)findViewById(R.id.edit_device);
        search=(Button)findViewById(R.id.search);
        // Entry order matters, because the stored position is the entry index minus one.
        List<String> data_list = new ArrayList<String>();
        data_list.add("全部");
        data_list.add("未巡检");
        data_list.add("未确认");
        data_list.add("已确认");
        //适配器
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner1.setAdapter(arr_adapter);
        //设置监听器

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (mSpinnerListener != null) {
                    mSpinnerListener.onCheck(position,nEditText.getText().toString());
                }
                // Set after the SpinnerListener call, so that listener still sees the previous
                // getPosition. Choosing the third entry (index 2) stores 1.
                WalkGuardHandView.this.position=position-1;
                // Runs the search handler registered through setOnSearhClickListener, so the list
                // refreshes without a tap on the button.
                search.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void setOnSearhClickListener(View.OnClickListener onClickListener) {
        search.setOnClickListener(onClickListener);

    }

    public int getPosition() {
        return position;
    }

    public void setSpinnerIndex(int index) {
        spinner1.setSelection(index);
    }


    public void setSpinnerListener(SpinnerListener spinnerListener) {
        this.mSpinnerListener = spinnerListener;
    }

    /**
     * Returns the search box text and falls back to an empty string when the text is null.
     */
    public String getCriteria() {
        criteria=nEditText.getText().toString();
        if(criteria==null){
            criteria="";
        }
        return criteria;
    }

    public void startSearch() {
        search.performClick();
    }

    public void setData(WalkGuardReport.DataBean info) {
        taskId.setText(info.getJobNo());
        taskLevel.setText(info.getGrade());
        taskGroup.setText(info.getResponsibleGroup());
        taskPrincipal.setText(info.getResponsibleUser());
        taskType.setText(info.getJobType());
        taskTimeStart.setText(info.getPlanStartTime());
        taskTimeOver.setText(info.getPlanEndTime());
        // Each count is joined with "" so that setText receives a String.
        taskNumAll.setText(info.getDeviceTotalNum()+"");
        taskNumOver.setText(info.getInspectionDeviceNum()+"");
        taskNumProcess.setText(info.getNoInspectionDeviceNum()+"");

    }
}
