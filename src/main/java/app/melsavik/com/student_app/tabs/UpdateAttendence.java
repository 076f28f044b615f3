package app.melsavik.com.student_app.tabs;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The Update Attendance tab of the teacher's attendance screen: the Take Attendance tab for a day
 * picked by tapping the date. It loads that day's marks of the chosen batch and saves the changed
 * ones.
 */
public class UpdateAttendence extends TakeAttendence {

    public UpdateAttendence() {
        listUrl = "https://school.example/api//android/getFilterAttendence.php";
        saveUrl = "https://school.example/api//android/updateAttendence.php";
        savedMessage = "Attendance updated!";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] day = date.split("-");
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        dateText.setText(date);
                        if (batch_id != null) {
                            getStudents();
                        }
                    }
                }, Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2])).show();
            }
        });
    }
}
