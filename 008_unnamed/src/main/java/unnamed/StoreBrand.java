package unnamed;

public final class StoreBrand extends Brand
{
  public final String getBaseUrl ()
  {
    return JukeBox.m_this.getAppProperty ("Server", "http://store.example/catalog/cgi/") + "en/";
  } // end getBaseUrl method
  
  public final String getSplashImage (final int screenWidth)
  {
    return
      screenWidth == 240? "/splashscreen_v2_240x261.png": "/splashscreen_v2_176x185.png";
  } // end getSplashImage method
  
  public final String getPasswordLabel ()
  {
    return "Password";
  } // end getPasswordLabel method
  
  public final boolean isRegistrationRequired ()
  {
    return true;
  } // end isRegistrationRequired method
} // end StoreBrand class
