/*
 * Records the person in charge at the active route stop: a name, an 11-digit CPF and, only when
 * the stop's rede is "MCD", a staff count. onCreate loads the active RouteStop into the stop field
 * and hides the staff-count views for other networks. confirmar reads that same field to decide
 * whether the count is required. It checks the fields in a fixed order and stops at the first
 * failure with a dialog. When all checks pass, it writes the three values through
 * RouteStopStore.updateReceiver and opens Event_180_PontoParadaAssinaturaActivity. Exceptions go
 * to ReplicationManager.instance.handleError.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.RouteStop;

import java.util.InputMismatchException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.app.AppCompatActivity;

public class Event_175_PontoParadaRecebedorFormActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by confirmar through stop.rede, so confirmar depends on onCreate
     * having loaded it.
     */
    public RouteStop stop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_175_ponto_parada_recebedor_form);

        try {
            RouteStopStore stopStore = new RouteStopStore(this);
            // The active id comes from the store, not from the Intent; confirmar repeats this
            // lookup before saving.
            Long activeStopId = stopStore.findActiveId();

            // If loading fails, stop stays null and a later tap on confirmar throws on
            // stop.rede, ending in the error handler.
            stop = stopStore.findById(activeStopId);

            // A null rede makes equals throw; the catch below then reports it and the staff-count
            // views stay visible.
            if (!stop.rede.equals("MCD")) {

                TextView tvFuncionario = findViewById(R.id.tvFuncionario);
                tvFuncionario.setVisibility(View.GONE);

                EditText etFuncionarios = findViewById(R.id.etFuncionarios);
                etFuncionarios.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any loading failure lands here, including a null stop that fails on stop.rede, and
            // is reported with the system error message.
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void back(View view) {
        try {
            // Nothing typed on this form is saved, and this activity is not finished before the
            // other screen starts.
            startActivity(new Intent(this, Event_170_PontoParadaOcorrReviewActivity.class));
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void confirmar(View view) {
        try {

            // Each failed check below shows a non-cancelable dialog whose OK button does nothing,
            // then returns, so nothing is stored until every check passes.
            EditText etResponsavel = findViewById(R.id.etResponsavel);
            if (etResponsavel.getText().toString().equals("")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("O campo responsável é obrigatório!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }
            String input = etResponsavel.getText().toString();
            // find() looks for a run of ASCII letters anywhere in the text. The check therefore
            // rejects only input with no such letter: "123" is rejected while "Ana1" passes.
            Pattern pattern = Pattern.compile("[a-zA-Z]+\\.?", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);

            if (!matcher.find()) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("O campo responsável só aceita letras!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }

            EditText etCpf = findViewById(R.id.etCpf);
            if (etCpf.getText().toString().equals("")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("O campo CPF é obrigatório!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }
            // isValidCpf requires exactly 11 characters, so a CPF typed with separators such as
            // "111.444.777-35" (14 characters) is rejected.
            if (!isValidCpf(etCpf.getText().toString())) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("O CPF informado não é válido!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }

            // Stays 0 for stops whose rede is not "MCD".
            Long numeroDeFuncionarios = new Long(0);
            if (stop.rede.equals("MCD")) {

                EditText etNumeroFuncionarios = findViewById(R.id.etFuncionarios);
                if (etNumeroFuncionarios.getText().toString().equals("")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("O campo número de funcionários é obrigatório!");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.create().show();
                    return;
                }

                // Text that is not a whole number, such as "12a", makes new Long throw
                // NumberFormatException; that reaches the catch at the end, not a dialog.
                numeroDeFuncionarios = new Long(etNumeroFuncionarios.getText().toString());
                // Counts of zero or below, such as "0" or "-3", are refused here.
                if (numeroDeFuncionarios < 1) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("O campo número de funcionários deve ser maior que 0 (zero)!");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.create().show();
                    return;
                }
            }

            RouteStopStore stopStore = new RouteStopStore(this);
            // The id is looked up again here rather than read from the stop field.
            Long activeStopId = stopStore.findActiveId();
            // The CPF is stored as a Long, so leading zeros are not kept: "01234567890" becomes
            // 1234567890.
            stopStore.updateReceiver(activeStopId, etResponsavel.getText().toString(), new Long(etCpf.getText().toString()), numeroDeFuncionarios);

            startActivity(new Intent(this, Event_180_PontoParadaAssinaturaActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    /**
     * Validates the two CPF check digits with weighted sums modulo 11. For "11144477735", the
     * first nine digits weighted 10 down to 2 sum to 162; 162 % 11 = 8 and 11 - 8 = 3, which
     * matches the tenth char '3'. The first ten digits weighted 11 down to 2 sum to 204; 204 % 11
     * = 6 and 11 - 6 = 5, which matches '5', so the result is true. A null cpf throws from the
     * first equals.
     */
    public static boolean isValidCpf(String cpf) {
        // considera-se erro CPF's formados por uma sequencia de numeros iguais
        if (cpf.equals("00000000000") || cpf.equals("11111111111") ||
                cpf.equals("22222222222") || cpf.equals("33333333333") ||
                cpf.equals("44444444444") || cpf.equals("55555555555") ||
                cpf.equals("66666666666") || cpf.equals("77777777777") ||
                cpf.equals("88888888888") || cpf.equals("99999999999") ||
                (cpf.length() != 11)) {

            // Repeated-digit strings would pass the checksum: "11111111111" sums to 54, then 65,
            // giving '1' and '1'. They are refused up front. Any length other than 11 also stops
            // here, which keeps the charAt calls below within range.
            return(false);
        }

        try {
            char dig10, dig11;
            int sm, i, r, num, peso;

            sm = 0;
            peso = 10;
            for (i = 0; i < 9; i++) {
                // converte o i-esimo caractere do CPF em um numero:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 e a posicao de '0' na tabela ASCII)
                num = cpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // When sm % 11 is 0 or 1, r is 11 or 10 and the digit becomes '0'. For example, sm =
            // 166 gives 166 % 11 = 1, so r = 10 and the digit is '0'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) {
                dig10 = '0';
            } else {
                dig10 = (char)(r + 48); // converte no respectivo caractere numerico
            }

            // Calculo do 2o. Digito Verificador
            sm = 0;
            peso = 11;
            // The second sum uses the tenth character as typed, not dig10. If the two differ, the
            // final comparison fails anyway.
            for (i = 0; i < 10; i++) {
                num = cpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) {
                dig11 = '0';
            } else {
                dig11 = (char)(r + 48);
            }
            // Verifica se os digitos calculados conferem com os digitos informados.
            if ((dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10))) {
                return(true);
            } else {
                return(false);
            }
        } catch (InputMismatchException erro) {
            return(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called. Every key except back is reported as handled; back is
        // reported as unhandled.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
