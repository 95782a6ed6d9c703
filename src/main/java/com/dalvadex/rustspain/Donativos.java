/*
 * Shows a donation screen with two HTML-formatted text blocks and connects seven buttons to in-app
 * purchases through the BillingClient held in one field. onCreate builds that client, starts its
 * connection, fills the texts and always opens a notice dialog. Each donativo method then launches
 * the purchase flow for its fixed SKU, reads the in-app purchases the client already holds and
 * consumes every one of them. A thank-you dialog appears for each consume that reports OK. Every
 * dialog goes through alert, and the toolbar's up arrow closes the activity.
 */
package com.dalvadex.rustspain;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class Donativos extends AppCompatActivity {

	Toolbar toolbar;
	/**
	 * Opened in onCreate on the same "preferences" file that FirebaseInstanceIDService writes; no
	 * method shown here reads from it.
	 */
	SharedPreferences settings;
	/**
	 * Created once in onCreate and used by every donativo method, so those handlers rely on
	 * onCreate having built the client and started its connection.
	 */
	private BillingClient mBillingClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.donativos);

		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setIcon(R.drawable.ic_verified_user_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.donativos));
		}

		// Results of a purchase flow arrive at this listener, and its body is empty, so nothing
		// here reacts to a finished purchase; the thank-you dialogs come only from the consume
		// callbacks in the donativo methods.
		mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
			}
		}).build();

		// The connection opens asynchronously: the setup result is ignored, and a lost service
		// connection shows an error dialog saying the purchase system could not start on this
		// device.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int billingResponseCode) {
			}
			@Override
			public void onBillingServiceDisconnected() {
				alert("Error","Problema al iniciar Sistema de Compra. El dispositivo no es compatible.");
			}
		});

		// A consume request issued at start-up; its listener discards whatever response code comes
		// back.
		mBillingClient.consumeAsync("", new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String purchaseToken) {

			}
		});

		settings = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		TextView donativosdes = findViewById(R.id.donativosdes);
		TextView recomendacion = findViewById(R.id.recomendacion);
		String recomendacionHtml;
		String donativosdesHtml;

		recomendacionHtml = "<b>Te recomendamos</b> visitar la tienda de nuestra Web en <b>community-site.example</b> para obtener todos los detalles de los distintos paquetes disponibles, " +
		"ya que aquí sólo se muestra una pequeña descripción.<br><br>En nuestra web también puedes realizar donaciones mediante el sistema de <b>PayPal</b>. ¡Incluso te saldrá " +
		"un poco más barato! Si necesitas hacerlo mediante <b>Bizum</b> deberás de contactar con un Admin.";

		// Html.fromHtml turns the <b> and <br> tags into bold spans and line breaks; setting the
		// raw string would show the tags as literal text.
		recomendacion.setText(Html.fromHtml(recomendacionHtml));

		donativosdesHtml = "Ponemos a tu disposición la posibilidad de poder realizar donaciones a nuestra comunidad mediante la compra de <b>Kits Premium</b>." +
		"<br><br>Con estas donaciones podemos mantener y mejorar nuestros servidores, comprar nuevos mods de pago y seguir mejorando nuestra comunidad.<br><br>" +
		"Mensualmente necesitamos un mínimo de ingresos para mantener nuestros servidores de Rust por lo que cualquier donación siempre será bien recibida para " +
		"nosotros.<br><br>Por ello queremos ofrecerte distintas opciones para que puedas recibir una muestra de agradecimiento dentro del juego. \ud83d\ude0a";

		donativosdes.setText(Html.fromHtml(donativosdesHtml));

		// Shown on every run of onCreate, before any button is pressed; it tells the user that
		// donations must currently be confirmed with the team by message.
		alert("Apartado en Desarrollo", "Importante: Actualmente puedes realizar cualquier donación pero tendrás que comunicarte con nosotros por " +
		"Discord para validar tu donación." + "\n\nSi tienes algún problema también puedes comunicarte con nosotros para poder ayudarte.");

	}

	/**
	 * Buys the fixed SKU "airdrops". launchBillingFlow only opens the purchase screen and returns,
	 * and then queryPurchases reads the in-app purchases the client already has, whatever their
	 * SKU. Each of those is consumed. For example, with two owned items the loop sends two consume
	 * calls and can show the thank-you dialog twice. The View argument is not read.
	 */
	public void donativo1(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("airdrops").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		// The nested checks below skip consuming when the result is null, when its list is null or
		// when the list is empty.
		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		// One listener serves every consume call of this button press. On BillingResponse.OK it
		// shows this item's message with the in-game command to claim it; any other code is
		// dropped without a message.
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nPara recibir la Ayuda Aérea en nuestro Server x5 escribe en el Chat del Juego:" + "\n/app donate");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					// Consuming a one-time item makes it purchasable again; left unconsumed, the
					// store keeps it owned and refuses a new flow for the same SKU.
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Same steps as donativo1 for SKU "heli"; its OK message gives the in-game command to request
	 * the helicopter.
	 */
	public void donativo2(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("heli").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nPara solicitar el Helicóptero en nuestro Server x5 escribe en el Chat del Juego:" + "\n/app donate");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Same steps as donativo1 for SKU "cash"; its OK message gives the in-game command to receive
	 * the money.
	 */
	public void donativo3(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("cash").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nPara recibir el dinero en nuestro Server x5 escribe en el Chat del Juego:" + "\n/app donate");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Same steps as donativo1 for SKU "vipplata"; its OK message asks the user to request the VIP
	 * rank in the website chat instead of giving a game command.
	 */
	public void donativo4(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("vipplata").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nPara recibir el VIP PLATA en nuestro Server x5 solicitalo en el Chat de nuestra Web, te lo activaremos lo antes posible.");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Same steps as donativo4 for SKU "vipgold", with the gold rank named in the message.
	 */
	public void donativo5(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("vipgold").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nPara recibir el VIP GOLD en nuestro Server x5 solicitalo en el Chat de nuestra Web, te lo activaremos lo antes posible.");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Same steps as donativo1 for SKU "vanillatres"; donativo7 shows this same message for its own
	 * SKU.
	 */
	public void donativo6(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("vanillatres").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nCon tu apoyo nos ayuda a seguir pagando los gastos para mantener operativos nuestros servidores Vanilla.");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Same steps as donativo1 for SKU "vanillacinco".
	 */
	public void donativo7(View v) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku("vanillacinco").setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(this, flowParams);

		Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				if (responseCode == BillingClient.BillingResponse.OK) {
					alert("Donación Realizada", "¡Muchas gracias por la donación! Se ha realizado correctamente." + "\n\nCon tu apoyo nos ayuda a seguir pagando los gastos para mantener operativos nuestros servidores Vanilla.");
				}
			}
		};

		if (purchaseResult != null) {
			if (purchaseResult.getPurchasesList() != null) {
				if (purchaseResult.getPurchasesList().size() > 0) {
					for (int i = 0; i < purchaseResult.getPurchasesList().size(); i++) {
						mBillingClient.consumeAsync(purchaseResult.getPurchasesList().get(i).getPurchaseToken(), listener);
					}
				}
			}
		}
	}

	/**
	 * Every dialog on this screen passes through here, whether from onCreate, the connection
	 * listener or a consume callback. Each launch is logged under the tag COMPRA. Because
	 * setCancelable is true, the dialog closes by its button, by back or by a touch outside it.
	 */
	void alert(String title, String message) {
		Log.i("COMPRA", "LANZANDO CUADRO DE DIALOGO");
		AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		bld.setTitle(title);
		bld.setIcon(R.mipmap.ic_launcher);
		bld.setMessage(message);
		bld.setCancelable(true);
		bld.setPositiveButton(getResources().getString(R.string.continuar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		bld.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The up arrow enabled in onCreate arrives as android.R.id.home; it finishes the activity and
	 * returns true so the event stops here, while other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
