/*
 * Lets the user pick cars from the app-wide car list in a grid and delete them on the server. The
 * grid adapter keeps a position-to-checked map, and both item clicks and checkbox callbacks update
 * it. The OK button reads that map, collects the chosen cars and their ids, asks for confirmation,
 * and sends all the ids in one request. When the response arrives, the cars are removed from the
 * shared list, a success toast is posted through the handler, and the activity finishes with
 * RESULT_OK.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.carbarn.adapter.MyGridViewAdapter;
import com.sohu.auto.sinhelper.modules.carbarn.widget.OkCancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnCheckedChangeListenerable;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.AdminCarRequest;

import java.util.ArrayList;
import java.util.List;

public class DeleteCarActivity extends BaseActivity {

    /**
     * Copy of the shared car list taken at the end of onCreate; ArrayList.clone is shallow, so it
     * holds the same Car objects as sCarArrayList.
     */
    private List<Car> mCarList = null;

    private MyGridViewAdapter mMyGridViewAdapter;

    private OkCancelNavBar mDeleteCarNavBar;

    private GridView mGridView;

    /**
     * Comma-joined ids of the chosen cars, rebuilt on every OK press and read later when the
     * confirmation listener builds the request.
     */
    private String idString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_delete_car);

        setTitle();

        // Builds the grid and its adapter; this must happen before the OK button can be used,
        // since deleteCar reads the adapter's checked map.
        autoApplication();
        setDeleteCarNavBar();

        mCarList = (List<Car>) ((ArrayList<Car>) autoApplication.sCarArrayList).clone();
    }

    private void setTitle() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.delete_car);
    }

    private void setDeleteCarNavBar() {
        mDeleteCarNavBar = ((OkCancelNavBar) findViewById(R.id.delete_car_nav));
        mDeleteCarNavBar.setOnClickListener(new OnClickListenerable() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.okButton:
                    deleteCar();
                    break;
                case R.id.cancelButton:
                    // 取消按钮
                    DeleteCarActivity.this.finish();
                    break;
                }
            }
        });
    }

    private void deleteCar() {

        // Holds the chosen Car objects so the same entries can be removed from the shared list
        // once the server answers.
        final List<Car> carList = new ArrayList<Car>();
        idString = "";
        // Keys 0 up to the map size minus one are read as grid positions; they index sCarArrayList
        // because the adapter was built from that same list. Ids are prepended, so choosing cars
        // with ids 3 and then 7 yields "7,3," with a trailing comma.
        for(int i = 0; i < mMyGridViewAdapter.getHashMap().size(); i++){
            if((Boolean) mMyGridViewAdapter.getHashMap().get(i)){
                carList.add(autoApplication.sCarArrayList.get(i));
                idString = autoApplication.sCarArrayList.get(i).id + "," + idString;
            }
        }
        // With nothing chosen, only a notice with an OK button is shown, its listener takes no
        // action, and no request is sent.
        if(carList.size() == 0){
            final CustomDialogActivity customDialog = new CustomDialogActivity(DeleteCarActivity.this,
                            getString(R.string.tips),
                            getString(R.string.select_delete_car),
                            CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {

                                @Override
                                public void onClick(View v) {

                                }
                            }, null);
            customDialog.show();
        }else{
            final CustomDialogActivity customDialog = new CustomDialogActivity(DeleteCarActivity.this,
                    getString(R.string.tips),
                    getString(R.string.whether_delete_car),
                    CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON, new OnClickListenerable() {

                        @Override
                        public void onClick(View v) {
                            // The request is sent only after the user confirms, carrying every
                            // chosen id in a single AdminCarRequest.
                            ClientSession.getInstance().asynGetResponse(
                                    new AdminCarRequest(idString),
                                    new IResponseListener() {

                                        @Override
                                        public void onResponse(
                                                BaseHttpResponse response,
                                                BaseHttpRequest request,
                                                ControlRunnable currentThread) {

                                            Print.println("response");
                                            // Removes the chosen entries from the shared list so
                                            // other screens see the deletion; the toast goes
                                            // through mHandler rather than being shown directly
                                            // from the callback.
                                            autoApplication.sCarArrayList.removeAll(carList);
                                            mHandler.sendEmptyMessage(0);
                                            Intent intent = new Intent();
                                            // RESULT_OK with an empty intent tells the calling
                                            // screen that cars were deleted.
                                            DeleteCarActivity.this.setResult(RESULT_OK,intent);
                                            DeleteCarActivity.this.finish();

                                        }
                                    });
                        }
                    }, new OnClickListenerable() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
            customDialog.show();
        }

    }


    private void autoApplication() {
        mGridView = (GridView) findViewById(R.id.gridView);
        cloneGridView(1);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's checkbox and stores the new state under the row position, in the
                // same map the adapter's checkbox listener writes to.
                CheckBox CameraCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (CameraCheckBox.isChecked()) {
                    CameraCheckBox.setChecked(false);
                }else if (!CameraCheckBox.isChecked()) {
                    CameraCheckBox.setChecked(true);
                }
                mMyGridViewAdapter.getHashMap().put(position, CameraCheckBox.isChecked());
            }
        });
    }
    /**
     * flag is passed straight to the adapter; the only call here uses 1.
     */
    private void cloneGridView(int flag) {
        mMyGridViewAdapter = new MyGridViewAdapter(mContext, 0, autoApplication.sCarArrayList, flag);
        mGridView.setAdapter(mMyGridViewAdapter);
        mMyGridViewAdapter.setCheckBoxListener(new OnCheckedChangeListenerable() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked, int position) {
                mMyGridViewAdapter.getHashMap().put(position, isChecked);
            }
        });
    }

    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that
     * constructs the activity; message 0 shows the success toast. Returning false lets Handler's
     * own handleMessage run afterwards as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                CustomToast.makeText(DeleteCarActivity.this,
                        getString(R.string.delete_car_succeed), Toast.LENGTH_LONG).show();
                break;
            }
            return false;
        }

    });

}
