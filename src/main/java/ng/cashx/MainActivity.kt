/*
 * Hosts the Flutter app in a fragment activity without custom behaviour.
 */
package ng.cashx

import io.flutter.embedding.android.FlutterFragmentActivity

class MainActivity: FlutterFragmentActivity()
