/*
 * Lets the signed-in user choose a migration code and submit it to the server. onInitData takes
 * the session's UserInfo, then onInitView localises the static labels and runs initHeader and
 * initEvent, which show the uid, prefill any existing code and watch the input. Each text change
 * re-checks the trimmed input and switches the Save button between an enabled red style and a
 * disabled grey one. Save posts the code with the user's uid and token through
 * UserApi.createInheritCode and, on success, stores the returned code as pending in
 * SdkSessionManager. Cancel, the header back arrow and system back all leave with an empty Bundle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.EmailUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 功能: 创建自己的迁移码
 */

public class FragmentSetMigrateCode extends BaseLanguageFragment
{
   public static final String TAG = "-FragmentSetMigrateCode-";
   @ViewMapping(str_ID = "global_account_migrate_header", type = "id")
   private SdkHeadTitleView mHeadTitleView;
   @ViewMapping(str_ID = "global_account_migrate_uid_code", type = "id")
   private TextView mUidText;
   @ViewMapping(str_ID = "global_account_migrate_input", type = "id")
   private EditText mMigrateInput;
   @ViewMapping(str_ID = "global_account_migrate_cancel", type = "id")
   private Button mCancelBtn;
   @ViewMapping(str_ID = "global_account_migrate_sure", type = "id")
   private Button mSaveBtn;
   /**
    * Session user read once in onInitData; when null the uid stays blank, the prefill is skipped
    * and Save sends nothing.
    */
   private UserInfo mUserInfo;

   /**
    * Enables Save only when the input passes EmailUtils.isValid and is 4 to 8 characters long,
    * both ends inclusive; callers pass trimmed text, so "abc" (3) stays disabled while "abcd1234"
    * (8) qualifies if the validity check also passes.
    */
   private void changeSaveBtnStateByInput( String inputStr )
   {
      if ( EmailUtils.isValid( inputStr ) && inputStr.length() >= 4 && inputStr.length() <= 8 )
      {
         showSaveBtnCanClickView();
      } else
      {
         showSaveBtnCannotClickView();
      }
   }

   private void initEvent()
   {
      mCancelBtn.setOnClickListener( view -> goBack( new Bundle() ) );
      mSaveBtn.setOnClickListener( view -> saveInheritCode() );
      // Save starts unclickable; only changeSaveBtnStateByInput turns it on, once the watcher sees
      // acceptable input.
      mSaveBtn.setClickable( false );
      if ( mUserInfo != null )
      {
         mUidText.setText( mUserInfo.getUid() );
      }
      mMigrateInput.requestFocus(); // 请求焦点
      // The watcher is registered before the prefill below, so setting the stored code also runs
      // the check and can enable Save straight away.
      mMigrateInput.addTextChangedListener( new TextWatcher()
      {
         @Override
         public void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2 )
         {
         }

         @Override
         public void onTextChanged( CharSequence charSequence, int i, int i1, int i2 )
         {
         }

         @Override
         public void afterTextChanged( Editable editable )
         {
            if ( editable != null )
            {
               // Trimming keeps leading or trailing spaces out of the length check, matching
               // saveInheritCode, which trims the same way before sending.
               changeSaveBtnStateByInput( editable.toString().trim() );
            }
         }
      } );
      if ( mUserInfo != null && !TextUtils.isEmpty( mUserInfo.getInheritCode() ) ) //给默认值
      {
         mMigrateInput.setText( mUserInfo.getInheritCode() );
      }
      // Installed after the prefill, so it caps later typing and pasting at 8 characters, the
      // upper bound the Save check accepts.
      mMigrateInput.setFilters(
            new InputFilter[] { new InputFilter.LengthFilter( 8 ) } ); //限制输入长度
   }

   private void initHeader()
   {
      mHeadTitleView.setLeftVisibility( View.VISIBLE );
      mHeadTitleView.setTitleText( ResourceIds.getString( mActivity, "global_lib_migrate_code_text" ) );
      // Back returns with an empty Bundle, the same as Cancel and onBackPressed; the close
      // callback does nothing.
      mHeadTitleView.setClickHeadListener( new SdkHeadTitleView.ClickHeadListener()
      {
         @Override
         public void clickNavBack()
         {
            goBack( new Bundle() );
         }

         @Override
         public void clickNavClose()
         {

         }
      } );
   }

   private void saveInheritCode()
   {
      // The click is recorded before anything else, so it is logged even when no user is present
      // and no request is sent.
      RecordProvider.getSdkRecordWriter().recordClickSaveButtonOnMigrateCodeView();
      // Starts empty so a null Editable still yields a string rather than null.
      String inheritCode = "";
      if ( mMigrateInput.getText() != null )
      {
         inheritCode = mMigrateInput.getText().toString().trim();
      }

      // Without a session user no request is made and no toast appears.
      if ( mUserInfo != null )
      {
         UserApi.createInheritCode( mActivity, this.mUserInfo.getUid(), this.mUserInfo.getToken(), inheritCode,
               new ResponseObserver<InheritCode>( mActivity )
               {
                  @Override
                  protected void onError( int code, String errorMsg )
                  {
                     Logger2.error( "---UIObserver---   code : " + code + " errorMsg : " + errorMsg );
                     // Only code -1 shows the failure toast; any other error code is just logged.
                     if ( code == -1 )
                     {
                        ToastUtils.showToast(
                              ResourceIds.getString( mActivity, "global_lib_set_migrate_fail_hint" ) );
                     }
                  }

                  @Override
                  protected String setTag()
                  {
                     return FragmentSetMigrateCode.this.toString();
                  }

                  @Override
                  protected void onSuccess( InheritCode inheritCode )
                  {
                     Logger2.debug( "---UIObserver---   inheritCodeCreate onSuccess" );
                     ToastUtils.showToast( ResourceIds.getString( mActivity, "global_lib_set_migrate_success_hint" ) );
                     // A null body still shows the success toast but stores nothing in the session
                     // manager.
                     if ( inheritCode != null )
                     {
                        SdkSessionManager.getInstance().savePendingInheritCode( inheritCode.getInheritCode() );
                     }
                  }
               } );
      }
   }

   @Override
   protected void onInitData()
   {
      // Read once here; saveInheritCode later uses this field rather than asking the session
      // manager again.
      mUserInfo = SdkSessionManager.getInstance().getUserInfo();
   }

   @Override
   protected void onInitView()
   {
      super.onInitView();
      staticResUpdate(
            (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "global_account_migrate_hint" ) ),
            "global_lib_set_migrate_code_hint_text" );
      staticResUpdate(
            (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "global_account_migrate_uid_text" ) ),
            "global_lib_uid_default_text" );
      staticResUpdate(
            (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "global_account_migrate_text" ) ),
            "global_lib_migrate_code_text" );
      staticResUpdate( mCancelBtn, "global_lib_cancel" );
      staticResUpdate( mSaveBtn, "global_lib_save" );
      staticResUpdate( mMigrateInput, "global_lib_input_migration_code_hint", true );
      initHeader();
      initEvent();
   }

   @Override
   protected String getLayoutId()
   {
      return "global_fragment_set_migrate_code";
   }

   /**
    * Enabled look: red selector background with white text, paired with showSaveBtnCannotClickView
    * below for the disabled grey look.
    */
   private void showSaveBtnCanClickView()
   {
      mSaveBtn.setClickable( true );
      mSaveBtn.setBackground(
            DrawableUtil.getDrawable( mActivity, ResourceIds.getDrawable( mActivity, "global_lib_red_selector" ) ) ); //可点击红色按钮
      mSaveBtn.setTextColor( DrawableUtil.getColor( mActivity, ResourceIds.getColor( mActivity,
            "global_lib_primary_white" ) ) ); // 白色字体
   }

   private void showSaveBtnCannotClickView()
   {
      mSaveBtn.setClickable( false );
      mSaveBtn.setBackground( DrawableUtil.getDrawable( mActivity,
            ResourceIds.getDrawable( mActivity, "global_lib_grey_stroke_bg" ) ) ); //不可点击灰色背景
      mSaveBtn
            .setTextColor( DrawableUtil.getColor( mActivity, ResourceIds.getColor( mActivity, "global_lib_primary_gray_text" ) ) );
   }

   @Override
   public void onBackPressed()
   {
      // System back leaves the same way as Cancel and the header back arrow.
      goBack( new Bundle() );
   }

   @Override
   protected void refreshViewForLanguageChanged( Context context )
   {
   }
}
