// Stand-in for the Facebook Audience Network SDK's AdError (a service that can't run here): keeps the calls the app makes.
package com.facebook.ads;

public class AdError {
}
