/*
 * Lets the user pick which scanned music folders to keep, and saves the paths of the folders left
 * unselected as filters. onCreate reads the scan total and duration extras and builds the list
 * from the ViewModel's folder LiveData. It then starts background loads of folders and of all
 * music, and the observers pass the results to the adapter and the summary text. Row taps and the
 * select-all row flip Folder.isSelected in place and add up the selected folders' counts, which
 * set both the save button label and the select-all radio. Saving stores the filters and duration,
 * sends a broadcast and finishes.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.FolderAdapter
import model.Folder
import callback.AdCallback
import com.fenvaro.music.base.R
import common.DensityUtil
import app.player.util.AdManager
import utils.DrawableUtils
import store.ScanSettings
import viewmodel.ScanFilterFolderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanFilterFolderActivity : AppCompatActivity() {
    private val viewModel: ScanFilterFolderViewModel by lazy {
        ViewModelProvider(this)[ScanFilterFolderViewModel::class.java]
    }
    lateinit var adapter: FolderAdapter

    /**
     * Total from the "scan_num" extra. The select-all radio is checked only when the selected
     * folders' counts add up to exactly this value, and the filtered-out figure is measured
     * against it.
     */
    private var scanNum = 0
    /**
     * Passed along unchanged to the folder load and the detail screen, and stored when the user
     * saves.
     */
    private var scanDuration = 0
    private lateinit var adView: ViewGroup

    /**
     * Order matters: the extras must be read before setupList and setupHeader use scanNum and
     * scanDuration. The layout must be set before any findViewById, and setupList must run before
     * observeData because the listeners use the lateinit adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        readIntentExtras()
        setupLayout()
        setupAdView()
        setupList()
        setupHeader()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // adView is only assigned in setupAdView, which onCreate calls before any later step.
        AdManager.destroyBannerAd(this, adView)
    }

    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ResourcesCompat.getColor(resources, R.color.skin_status_bar_color, null)
            window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.skin_status_bar_color, null)
        }
    }

    private fun readIntentExtras() {
        scanNum = intent.getIntExtra("scan_num", 0)
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun setupLayout() {
        setContentView(R.layout.activity_scan_filter_folder)
    }

    private fun setupAdView() {
        adView = findViewById(R.id.ad_Layout)
        AdManager.loadBannerAd(this, adView)
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.rvContent).layoutManager =
            LinearLayoutManager(this)
        // The adapter starts from the ViewModel's current folder list, so that LiveData must
        // already hold a value here or the !! throws.
        adapter = FolderAdapter(viewModel.getFolderList().value!!)
        findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
        // Both loads run on Dispatchers.Default and report back through the LiveData observers
        // registered later in observeData. LiveData hands the latest value to an observer once it
        // becomes active.
        getFolderData(this)
        getAllMusicData(this)
    }


    private fun setupHeader() {
        val formatString = resources.getString(R.string.scan_music_num)
        // The scan count replaces the first format argument and is highlighted
        val start = formatString.indexOf("%1\$")
        val title = resources.getString(R.string.scan_music_num, scanNum)

        // start is found in the unformatted string and count is the digit length of scanNum. For
        // "Found %1$d songs" and scanNum 123, start is 6 and the span covers characters 6 to 9,
        // which is "123".
        setTitleSpan(title, DrawableUtils.numberLength(scanNum), start)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val uncheckedColor = ResourcesCompat.getColor(resources, R.color.skin_permission_radio, null)
            findViewById<RadioButton>(R.id.cbSelectAll).buttonTintList =
                DrawableUtils.createColorStateList(uncheckedColor, AdManager.getThemeColor(this))
        }
        // The header starts as if the whole scanNum total is selected, so the label shows scanNum
        // and the select-all radio begins checked.
        showSelectedCount(scanNum)
        updateSelectAllRadio(scanNum)

        val drawable =
            ResourcesCompat.getDrawable(resources, R.drawable.fenvaro_bg_btn_button_round_corner, null)
        // If the drawable cannot be loaded, it stays null and tvSave gets no background.
        drawable?.apply {
            DrawableUtils.tintDrawable(this, AdManager.getThemeColor(this@ScanFilterFolderActivity))
        }
        findViewById<View>(R.id.tvSave).background = drawable
    }

    private fun setTitleSpan(title: String, count: Int, start: Int) {
        val spannableString = SpannableString(title)
        val foregroundColorSpan = ForegroundColorSpan(AdManager.getThemeColor(this))
        val absoluteSizeSpan = AbsoluteSizeSpan(DensityUtil.dpToPx(this, 24f))
        spannableString.setSpan(foregroundColorSpan, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(absoluteSizeSpan, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(
            R.id.tvTips
        ).text = spannableString
    }

    private fun observeData() {
        viewModel.getFolderList().observe(
            this
        ) { folderList: List<Folder> ->
            adapter.setData(folderList)
        }

        viewModel.getMusicList().observe(
            this
        ) { musicList ->
            val filteredCount = if (musicList.size >= scanNum) musicList.size - scanNum else 0
            findViewById<AppCompatTextView>(R.id.tvScanContext).text = resources.getString(
                R.string.fenvaro_scan_context,
                filteredCount
            )
        }

        // The tapped folder's flag is flipped in place, and then the counts of all selected
        // folders are added up. For example, with folders of 10 and 5 both selected and scanNum
        // 15, tapping the second leaves 10, so the radio turns unchecked.
        adapter.setOnItemClickListener { folderList: List<Folder>, position: Int ->
            folderList[position].isSelected = !folderList[position].isSelected
            adapter.notifyItemChanged(position)
            val selectedFolders = folderList.filter {
                it.isSelected
            }
            showSelectedCount(selectedFolders.sumOf {
                it.count
            })
            updateSelectAllRadio(selectedFolders.sumOf {
                it.count
            })
        }

        // Tapping either the row content or the arrow icon opens the same detail screen.
        adapter.setOnItemChildClickListener { viewId: Int, folderList: List<Folder>, position: Int ->
            if (viewId == R.id.layoutItemContent) {
                openFolderDetail(folderList[position])
            } else if (viewId == R.id.ivFolderInto) {
                openFolderDetail(folderList[position])
            }
        }

        findViewById<RelativeLayout>(R.id.layoutAll).setOnClickListener {
            viewModel.getFolderList().value?.apply {
                for (folder in this) {
                    // The new state is the inverse of the radio's current checked state, read
                    // before anything updates it. An unchecked radio selects every folder, and a
                    // checked one clears them all.
                    folder.isSelected = !findViewById<RadioButton>(R.id.cbSelectAll).isChecked
                }
                // The "notify_check" payload is handed to the adapter, so it can rebind only part
                // of each row.
                adapter.notifyItemRangeChanged(0, this.size, "notify_check")
                val selectedFolders = this.filter {
                    it.isSelected
                }
                showSelectedCount(selectedFolders.sumOf {
                    it.count
                })
                updateSelectAllRadio(selectedFolders.sumOf {
                    it.count
                })
            }
        }

        findViewById<AppCompatTextView>(R.id.tvSave).setOnClickListener {
            viewModel.getFolderList().value?.let {
                // Only the unselected folders' paths are stored as filters. Nothing is saved if
                // the folder list has no value yet.
                ScanSettings.setFilterFolders(
                    this,
                    it.filter { folder -> !folder.isSelected }
                        .map { folder -> folder.path }
                        .toList()
                )
                ScanSettings.setScanDuration(this, scanDuration)

                // The broadcast is sent after both settings are written, so any receiver that
                // reloads reads the new values.
                sendBroadcast(Intent("scan_filter_update_music"))
                AdManager.onFilterSaved(this)
                finish()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


    private fun showSelectedCount(selectNum: Int) {
        findViewById<AppCompatTextView>(R.id.tvSave).text = resources.getString(R.string.fenvaro_scan_finish, selectNum)
    }

    private fun updateSelectAllRadio(selectNum: Int) {
        // Exact equality: a selected total above or below scanNum both leave the radio unchecked.
        findViewById<RadioButton>(R.id.cbSelectAll).isChecked = selectNum == scanNum
        findViewById<RadioButton>(R.id.cbSelectAll).text = resources.getString(R.string.fenvaro_scan_selected, selectNum)
    }

    private fun getFolderData(context: Context) {
        // This job runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            viewModel.loadFolders(context, scanDuration)
        }
    }

    private fun getAllMusicData(context: Context) {
        lifecycleScope.launch(Dispatchers.Default) {
            viewModel.loadAllMusic(context)
        }
    }

    private fun openFolderDetail(folder: Folder) {
        // The detail screen opens only from onComplete, so it depends on the ad manager calling
        // that callback.
        AdManager.showInterstitialAd(this, object : AdCallback {
            override fun onComplete() {
                ScanFilterFolderDetailActivity.start(this@ScanFilterFolderActivity, folder, scanDuration)
            }

        })

    }

    companion object {
        /**
         * These extra keys must match the ones readIntentExtras reads.
         */
        fun start(context: Context, scanNum: Int, scanDuration: Int) {
            val intent = Intent(context, ScanFilterFolderActivity::class.java)
            intent.putExtra("scan_num", scanNum)
            intent.putExtra("scan_duration", scanDuration)
            context.startActivity(intent)
        }
    }
}
