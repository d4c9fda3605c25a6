package d;

import androidx.appcompat.app.AppCompatActivity;

/** Base class of the app's screens: plain AppCompatActivity behaviour. */
public class h_2 extends AppCompatActivity {
}
